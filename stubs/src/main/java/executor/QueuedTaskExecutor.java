// Stand-in for a sequential executor: its task queue, its worker state and how many drains it ran.
package executor;

import java.util.ArrayDeque;

public class QueuedTaskExecutor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    // 1 is idle and 4 is running, as the drain in app.audio.TaskRunnable uses them.
    public int state = 1;
    public long runCount;
}
