/*
 * Holds one item's favorite, follow, watch_after, finished and seen flags with its id and kind,
 * all set in the constructor.
 */
package app.model;

public final class WatchStatus {
    private boolean favorite;
    private boolean follow;
    private boolean watch_after;
    private boolean finished;
    private boolean seen;
    private int id;
    private int kind;

    public WatchStatus(int id, boolean favorite, boolean follow, boolean watch_after, boolean finished, boolean seen, int kind) {
        this.id = id;
        this.kind = kind;
        this.favorite = favorite;
        this.follow = follow;
        this.watch_after = watch_after;
        this.finished = finished;
        this.seen = seen;
    }

    public int getId() {
        return id;
    }

    /**
     * id is the only value that can change after construction and the only one with a getter.
     */
    public void setId(int id) {
        this.id = id;
    }
}
