// Stand-in for kotlin.concurrent.thread(name, block): starts a named thread running the block.
package threading;

import functions.TaskProvider;
import workers.ThreadHandle;

public final class ThreadFactory {
    private ThreadFactory() {
    }

    public static ThreadHandle startThread(String name, TaskProvider block) {
        ThreadHandle thread = new ThreadHandle(name, block);
        thread.start();
        return thread;
    }
}
