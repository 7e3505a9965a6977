package priority;

/**
 * Priorities are 0 (low) to 3 (immediate); a higher priority ranks higher.
 */
public final class PriorityUtils {
    public static int rank(int priority) {
        return Math.max(0, Math.min(priority, 3));
    }
}
