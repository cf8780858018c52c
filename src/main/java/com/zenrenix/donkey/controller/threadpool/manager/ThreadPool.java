package com.zenrenix.donkey.controller.threadpool.manager;

import com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One executor for one pool type; idle threads end after the timeout.
 */
public class ThreadPool {

    private final ThreadPoolExecutor executor;

    public ThreadPool(ThreadPoolParams params) {
        // Core and maximum are equal, and the queue is unbounded, so extra tasks wait in the queue
        // rather than adding threads.
        executor = new ThreadPoolExecutor(params.getPoolSize(), params.getPoolSize(),
                ThreadPoolConstants.timeoutMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads end when idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Task task) {
        executor.execute(task);
    }

    /**
     * Removes a task that has not started yet.
     */
    public boolean remove(Task task) {
        return executor.remove(task);
    }

    public void shutdownNow() {
        executor.shutdownNow();
    }
}
