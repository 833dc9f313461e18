// Stand-in for the Thread subclass kotlin.concurrent.thread creates: runs one block.
package workers;

import functions.TaskProvider;

public class ThreadHandle extends Thread {
    private final TaskProvider block;

    public ThreadHandle(String name, TaskProvider block) {
        super(name);
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
