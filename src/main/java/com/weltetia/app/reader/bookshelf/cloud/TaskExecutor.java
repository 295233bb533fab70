/*
 * Gives the app one lazily created, process-wide thread pool. getPool builds the ThreadPool
 * wrapper once, using double-checked locking on the volatile field. The wrapper builds its
 * ThreadPoolExecutor only on the first execute, and again whenever that executor has been shut
 * down. Threads come from PoolThreadFactory, which numbers both pools and threads.
 */
package com.weltetia.app.reader.bookshelf.cloud;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理工具类
 */
public class TaskExecutor {

    private static final String tag = TaskExecutor.class.getSimpleName();

    private static volatile ThreadPool pool;

    public static ThreadPool getPool() {
        if (pool == null)
            synchronized (tag) {
                if (pool == null) {
                    // The constructor takes (min, max, alive) by position. So the core size
                    // becomes the processor count and the maximum becomes max(3 × count, 10). For
                    // example, 4 processors give core 4 and maximum 12, and 15000 is the idle
                    // keep-alive in milliseconds for threads above the core.
                    int max = Runtime.getRuntime().availableProcessors();
                    int min = Math.max(max * 3, 10);
                    int alive = 15000;
                    pool = new ThreadPool(max, min, alive);
                }
            }
        return pool;
    }

    public static class ThreadPool {

        private ThreadPoolExecutor pool;

        private int min;

        private int max;

        private int alive;

        public ThreadPool(int min, int max, int alive) {
            this.min = min;
            this.max = max;
            this.alive = alive;
        }

        public void execute(Runnable command) {
            if (command != null) {
                // The check is repeated inside the lock, so two callers that both pass the first
                // test create only one executor. A null command is ignored without error.
                if (pool == null || pool.isShutdown()) {
                    synchronized (tag) {
                        if (pool == null || pool.isShutdown()) {
                            pool = createExecutor();
                            // Core threads stay alive even when idle.
                            pool.allowCoreThreadTimeOut(false);
                        }
                    }
                }
                pool.execute(command);
            }
        }

        private ThreadPoolExecutor createExecutor() {
            // Uses an unbounded LinkedBlockingQueue. AbortPolicy makes a refused task throw
            // RejectedExecutionException back to the caller of execute.
            return new ThreadPoolExecutor(min, max, alive, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new PoolThreadFactory(Thread.NORM_PRIORITY, "csdn-pool-"),
                    new ThreadPoolExecutor.AbortPolicy());
        }
    }

    private static class PoolThreadFactory implements ThreadFactory {

        /**
         * Static, so each new factory, created once per executor, takes the next pool number.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        private final int priority;

        PoolThreadFactory(int priority, String name) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            // With prefix P, the first factory names its threads P1-thread-1, P1-thread-2, and so
            // on; a recreated executor's factory uses P2.
            namePrefix = name + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the VM. The thread joins the group of the
            // thread that constructed the factory.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Threads are forced to be non-daemon even when they inherit daemon status from the
            // creating thread.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }

}
