// Stand-in for CameraX's CameraXExecutors: a direct executor and a shared worker pool.
package common;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
    // Daemon threads, so that idle workers never keep the process alive.
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "worker");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorProvider() {
    }

    public static Executor directExecutor() {
        return MoreExecutors.directExecutor();
    }

    public static Executor workerExecutor() {
        return WORKERS;
    }
}
