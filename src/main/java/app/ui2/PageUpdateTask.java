/*
 * Runnable that saves one item's selection flag, keyed by its id and the captured position,
 * through the host's database helper when it runs.
 */
package app.ui2;

import app.model.FeaturedItem;

public final class PageUpdateTask implements Runnable {
    public final FavoriteFragment host;
    public final int position;
    public final FeaturedItem item;
    public final boolean selected;

    public PageUpdateTask(FavoriteFragment host, int position, FeaturedItem item, boolean selected) {
        this.host = host;
        this.position = position;
        this.item = item;
        this.selected = selected;
    }

    @Override
    public void run() {
        // The item's id is read here when the task runs, not when it is built.
        host.dbHelper.updateAnimeSelectionState(item.getId(), position, selected);
    }
}
