/*
 * Lazily builds one shared pool with three threads and an unbounded queue. Tasks beyond three wait
 * in the queue, and idle threads, core ones included, end after five seconds.
 */
package post.cn.zoomshare.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pool for slow work such as image processing.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private ThreadPoolProxy longPool;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is synchronized so that concurrent first calls cannot build two pools.
     */
    public synchronized ThreadPoolProxy createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(3);
        }
        return longPool;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor pool;

        ThreadPoolProxy(int size) {
            pool = new ThreadPoolExecutor(size, size, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            // Null tasks are ignored, since the executor would throw on them.
            if (task != null) {
                pool.execute(task);
            }
        }

        /** Drops the task if it has not started yet. */
        public void cancel(Runnable task) {
            if (task != null) {
                pool.remove(task);
            }
        }
    }
}
