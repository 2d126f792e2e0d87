/*
 * Keeps one ThreadPoolExecutor per name in a static map, each fed by a priority-ordered queue.
 * getPool returns the cached manager, or replaces it under the same name once its executor has
 * shut down. Pool threads take their names from the pool name and a counter, and are reset to
 * non-daemon status and normal priority. finalize shuts the executor down and drops its name from
 * the maps.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {
    /**
     * 当线程池里面的线程数量小于该值时，新来的任务，总是创建新的线程，除非这些线程都死了。
     */
    private static final int CORE_POOL_SIZE;
    /**
     * 线程池允许的最大线程数
     */
    private static final int MAX_POOL_SIZE;
    /**
     * 容量值
     */
    private static final int QUEUE_CAPACITY;
    /**
     * Guarded by synchronizing on this map in getPool.
     */
    private static final Map<String, ThreadPoolManager> poolsByName = new HashMap<>();
    private static final Map<String, ThreadPoolManager> poolsByKey = new HashMap<>();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    static {
        // For example, with 4 CPUs the core size is 5, the maximum 9 and the queue capacity
        // max(10, 9) = 10. PriorityBlockingQueue is unbounded, so the capacity is only its
        // starting size and the pool does not grow past the core size.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
        QUEUE_CAPACITY = Math.max(10, MAX_POOL_SIZE);
    }

    private String name;
    private ExecutorService executor;

    public static ThreadPoolManager getDefault() {
        return getPool("default");
    }

    public static ThreadPoolManager getPool(String name) {
        synchronized (poolsByName) {
            ThreadPoolManager manager = poolsByName.get(name);
            // A manager whose executor has shut down is overwritten in the map by a fresh one with
            // the same name.
            if (manager != null && !manager.executor.isShutdown()) return manager;
            manager = new ThreadPoolManager(name, CORE_POOL_SIZE);
            poolsByName.put(name, manager);
            Logger.log("TaskManager", "pool size:" + poolsByName.size());
            return manager;
        }
    }

    private ThreadPoolManager(String name, int size) {
        this.name = name;
        createExecutor(size);
    }

    private void createExecutor(int size) {
        BlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(QUEUE_CAPACITY,
                new PriorityComparator());
        // The keep-alive of 1 second applies only to threads above the core size.
        executor = new ThreadPoolExecutor(size, MAX_POOL_SIZE, 1,
                TimeUnit.SECONDS, queue, new NamedThreadFactory(name));
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String category) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "poll-" + category + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 per factory, for example "poll-default-1". A stack size
            // of 0 leaves the platform default in place.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from their creator, so these are
            // reset. Pool threads then keep the JVM alive and run at normal priority.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    public void execute(Runnable command) {
        // The pool is looked up by name on every call, so a shut-down executor is bypassed. A
        // PriorityFutureTask is queued as itself, so the queue orders it by its priority; other
        // tasks are wrapped, and a throwing one only prints its stack trace.
        getPool(name).executor.execute(command instanceof PriorityFutureTask ? command : () -> runSafely(command));
    }

    /**
     * Catching here keeps the exception from reaching the executor's worker thread.
     */
    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Skipped when the executor is missing or already shut down, so repeated shutdown and map
        // removal are avoided.
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdownNow();
                poolsByName.remove(name);
                poolsByKey.remove(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.finalize();
    }
}
