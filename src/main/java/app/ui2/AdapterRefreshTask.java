/*
 * Runnable that puts a new AnimeAdapter built from the captured rows on the host's recycler view,
 * then refreshes its count text; the shared result array carries the row count out.
 */
package app.ui2;

import app.ui.AnimeAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AdapterRefreshTask implements Runnable {
    public final FavoriteFragment host;
    public final ArrayList items;
    public final List rows;
    public final int position;
    public final int[] result;

    public AdapterRefreshTask(FavoriteFragment host, ArrayList items, List rows, int position, int[] result) {
        this.host = host;
        this.items = items;
        this.rows = rows;
        this.position = position;
        this.result = result;
    }

    @Override
    public void run() {
        // The check is on items, but the adapter and count are built from rows.
        if (items.size() > 0) {
            host.animeAdapter = new AnimeAdapter(host, host.context, rows, position);
            host.recyclerView.setAdapter(host.animeAdapter);
            host.restoreScrollPosition(rows);
            result[0] = rows.size();
        }
        // Also runs when items is empty; the count shown is then whatever result[0] already held.
        host.updateCountText(position, result[0]);
    }
}
