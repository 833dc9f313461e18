// Stand-in for a cancellable future-like task.
package tasks;

public interface CancellableTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
