/*
 * Builds the three executors that ExecutorSingleton holds: a CPU pool sized from the core count, a
 * two-thread I/O pool and one that posts to the Android main thread.
 */
package executors;

import java.util.concurrent.ThreadFactory;

public final class ExecutorPools {
    public static final int DEFAULT_POOL_SIZE;
    public final PriorityExecutor cpuExecutor;
    public final PriorityExecutor ioExecutor;
    public final MainThreadExecutor mainExecutor;

    public ExecutorPools() {
        final PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory();
        this.cpuExecutor = new PriorityExecutor(ExecutorPools.DEFAULT_POOL_SIZE, (ThreadFactory)priorityThreadFactory);
        this.ioExecutor = new PriorityExecutor(2, (ThreadFactory)priorityThreadFactory);
        this.mainExecutor = new MainThreadExecutor();
    }

    static {
        // Two threads per core plus one, e.g. 4 cores give 9 worker threads.
        DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    }
}
