/*
 * Runnable that passes its two stored indices, the default first and the target second, to the
 * owner's selectDefaultOption, then sets pendingReload.
 */
package app.ui3;

public final class ViewUpdateTask implements Runnable {
    public final int to;
    public final int from;

    public final VideoPlayerFragment owner;

    public ViewUpdateTask(VideoPlayerFragment owner, int defVideo, int index) {
        this.owner = owner;
        this.from = defVideo;
        this.to = index;
    }

    @Override
    public void run() {
        owner.selectDefaultOption(from, to);
        owner.pendingReload = true;
    }
}
