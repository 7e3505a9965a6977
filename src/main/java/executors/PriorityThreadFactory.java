/*
 * Creates threads that wrap the given Runnable, so each thread first lowers its own scheduling
 * priority and only then runs the given Runnable.
 */
package executors;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public final void run() {
                // Lower the worker to background priority before running the task
                try {
                    Objects.requireNonNull(PriorityThreadFactory.this);
                    // A failure here is swallowed so the thread still runs its work at the default
                    // priority.
                    android.os.Process.setThreadPriority(10);
                } catch (Throwable t) {
                }
                runnable.run();
            }
        });
    }
}
