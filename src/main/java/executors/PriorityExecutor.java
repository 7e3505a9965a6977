/*
 * Fixed-size thread pool whose queue orders work by task priority: submit wraps each PriorityTask
 * in a PriorityFuture, which the PriorityBlockingQueue sorts through compareTo, with equal
 * priorities taken in sequence order.
 */
package executors;

import priority.PriorityUtils;
import tasks.PriorityTask;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityExecutor extends ThreadPoolExecutor {
    @Override
    public final Future<?> submit(final Runnable runnable) {
        final PriorityFuture priorityFuture = new PriorityFuture((PriorityTask)runnable);
        this.execute(priorityFuture);
        return priorityFuture;
    }

    public PriorityExecutor(final int threadCount, final ThreadFactory threadFactory) {
        // Core and maximum sizes are equal, and the priority queue is unbounded, so the pool never
        // grows past threadCount threads.
        super(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), threadFactory);
    }

    public static final class PriorityFuture extends FutureTask<PriorityTask> implements Comparable {
        public final PriorityTask task;

        @Override
        public final int compareTo(final Object o) {
            final PriorityTask priorityTask = ((PriorityFuture)o).task;
            final int priority = task.priority;
            final int otherPriority = priorityTask.priority;
            if (priority == otherPriority) {
                // Same priority: lower sequence first, e.g. sequences 3 and 7 give -4, so 3 runs
                // before 7.
                return task.sequence - priorityTask.sequence;
            }
            // Different priority: a higher own PriorityUtils.rank makes the result negative, so
            // the higher-ranked task runs first.
            return PriorityUtils.rank(otherPriority) - PriorityUtils.rank(priority);
        }

        public PriorityFuture(final PriorityTask task) {
            super(task, null);
            this.task = task;
        }
    }
}
