// Stand-in for a Runnable that runs a worker and then counts down a latch (run-on-main-thread-and-wait).
package B2;

import java.util.concurrent.CountDownLatch;

public class k_2 implements Runnable {
    private final l_2 worker;
    private final CountDownLatch latch;
    private final int kind;

    public k_2(l_2 worker, CountDownLatch latch, int kind) {
        this.worker = worker;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            worker.run();
        } finally {
            latch.countDown();
        }
    }
}
