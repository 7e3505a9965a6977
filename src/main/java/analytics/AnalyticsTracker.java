package analytics;

/**
 * Stand-in for the old screens' analytics calls (an outside analytics service is not rebuilt):
 * it only counts in memory the screen transitions and tracked events it is told of.
 */
public final class AnalyticsTracker {

    public static int openTransitions;
    public static int tracked;

    public static void beginTransition() {
        openTransitions++;
    }

    public static void endTransition() {
        if (openTransitions > 0) {
            openTransitions--;
        }
    }

    public static void track() {
        tracked++;
    }

    public static void trackNavigation() {
        tracked++;
    }

    public static void reset() {
        openTransitions = 0;
        tracked = 0;
    }
}
