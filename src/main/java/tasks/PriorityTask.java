package tasks;

/**
 * Work for a PriorityExecutor: its priority (see PriorityUtils) and the order it was made in,
 * which breaks ties.
 */
public abstract class PriorityTask implements Runnable {
    public final int priority;
    public final int sequence;

    protected PriorityTask(int priority, int sequence) {
        this.priority = priority;
        this.sequence = sequence;
    }
}
