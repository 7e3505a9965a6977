/*
 * Lazily creates one process-wide holder whose construction builds the ExecutorPools, so the pools
 * exist only after getInstance is first called.
 */
package executors;

public final class ExecutorSingleton {
    public static ExecutorSingleton instance;
    public final ExecutorPools executorPools = new ExecutorPools();

    public static ExecutorSingleton getInstance() {
        // The unlocked check skips locking once set; the second check inside the lock stops two
        // racing threads from each creating one.
        if (ExecutorSingleton.instance == null) {
            synchronized (ExecutorSingleton.class) {
                if (ExecutorSingleton.instance == null) {
                    ExecutorSingleton.instance = new ExecutorSingleton();
                }
            }
        }
        return ExecutorSingleton.instance;
    }
}
