// Stand-in for a named fetch operation whose work runs on a worker thread.
package fetch;

import java.util.concurrent.Callable;

public class FetchOperation {
    private final String name;
    private final Callable<Object> work;

    public FetchOperation(String name, Callable<Object> work) {
        this.name = name;
        this.work = work;
    }

    public Object fetch() throws Exception {
        return work.call();
    }

    @Override
    public String toString() {
        return name;
    }
}
