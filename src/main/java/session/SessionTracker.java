package session;

/**
 * Whether the user's session is active, shared by the whole process.
 */
public final class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private boolean active;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
