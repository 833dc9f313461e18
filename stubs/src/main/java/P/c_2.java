// Stand-in for CameraX's FutureCallback: told of a future's success (e) or failure (d).
package P;

public interface c_2 {
    void d(Throwable error);

    void e(Object result);
}
