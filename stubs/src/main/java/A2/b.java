// Stand-in for Guava's FutureCallback: told of a future's success (e) or failure (d).
package A2;

public interface b {
    void d(Throwable error);

    void e(Object result);
}
