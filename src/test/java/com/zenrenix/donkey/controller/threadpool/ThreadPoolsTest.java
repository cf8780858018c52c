/*
 * Exercises the thread-pool layer: Task names built from their pool type, the shared manager from
 * ThreadPools that runs each task on the pool matching its type, and InstanceCache, which hands
 * back one object per class and constructor arguments. The pool test blocks the queue pool with a
 * task that waits forever, so a second queued task stays pending and can be removed while a work
 * task still runs. shutdownAll then interrupts the blocked task, and the queue pool still accepts
 * and runs new work afterward.
 */
package com.zenrenix.donkey.controller.threadpool;

import static com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum.THREAD_TYPE_QUEUE;
import static com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum.THREAD_TYPE_SIMPLE_HTTP;
import static com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum.THREAD_TYPE_WORK;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenrenix.donkey.controller.threadpool.constant.ThreadPoolTypeEnum;
import com.zenrenix.donkey.controller.threadpool.manager.Task;
import com.zenrenix.donkey.controller.threadpool.manager.ThreadPoolManagerImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class ThreadPoolsTest {

    /**
     * Builds a Task of the given type with body as its run listener; callers submit the result
     * themselves.
     */
    private static Task task(ThreadPoolTypeEnum type, Task.OnRunListener body) {
        Task task = new Task(type, "t");
        task.setListener(body);
        return task;
    }

    @Test
    public void taskNamesArePoolNamePlusTaskName() {
        assertEquals("SIMPLE_HTTP_Send", new Task(THREAD_TYPE_SIMPLE_HTTP, "Send").getTaskName());
        // A null task name leaves just the pool's name, with no trailing underscore.
        assertEquals("QUEUE", new Task(THREAD_TYPE_QUEUE, null).getTaskName());
        Task task = new Task();
        // The no-argument Task defaults to the WORK pool and names itself after its own
        // toString().
        assertEquals("WORK_" + task, task.getTaskName());
    }

    @Test
    public void tasksRunOnThePoolOfTheirTypeAndCanBeRemovedOrShutDown() throws Exception {
        ThreadPoolManagerImpl manager = ThreadPools.getManager();
        assertSame(manager, ThreadPools.getManager());
        CountDownLatch interrupted = new CountDownLatch(1), workRan = new CountDownLatch(1), rerun = new CountDownLatch(1);
        AtomicBoolean queuedRan = new AtomicBoolean();
        task(THREAD_TYPE_QUEUE, () -> {
            try {
                // Awaiting a latch that nobody counts down holds the queue pool's thread until
                // shutdownAll interrupts it.
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        }).submit();
        Task queued = task(THREAD_TYPE_QUEUE, () -> queuedRan.set(true));
        queued.submit();
        task(THREAD_TYPE_WORK, workRan::countDown).submit();
        // the one-thread queue pool is busy, the work pool is not held up by it
        assertTrue(workRan.await(5, SECONDS));
        // remove succeeds because the queued task never started, which is also why queuedRan is
        // still false at the end.
        assertTrue(manager.remove(queued));

        manager.shutdownAll();
        assertTrue(interrupted.await(5, SECONDS));
        task(THREAD_TYPE_QUEUE, rerun::countDown).submit();
        assertTrue(rerun.await(5, SECONDS));
        assertFalse(queuedRan.get());
    }

    @Test
    public void instanceCacheKeepsOneInstancePerClassAndArguments() {
        Class<?>[] sign = {String.class};
        StringBuilder a = InstanceCache.getInstanceWithArgs(StringBuilder.class, sign, new Object[]{"a"});
        assertEquals("a", a.toString());
        assertSame(a, InstanceCache.getInstanceWithArgs(StringBuilder.class, sign, new Object[]{"a"}));
        assertNotSame(a, InstanceCache.getInstanceWithArgs(StringBuilder.class, sign, new Object[]{"b"}));
        assertNotSame(a, InstanceCache.getInstance(StringBuilder.class));
    }
}
