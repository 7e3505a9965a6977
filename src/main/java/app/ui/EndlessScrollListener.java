/*
 * Triggers paging for a RecyclerView. On every scroll it finds the last visible position, and when
 * that position comes within visibleThreshold of the item count it raises currentPage and calls
 * loadMore. The loading flag blocks further calls until the adapter's item count grows past
 * previousTotalItemCount, and a shrinking count resets the page to 0.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public int visibleThreshold = 5;
    public int currentPage = 0;
    public int previousTotalItemCount = 0;
    public boolean loading = true;
    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager manager) {
        this.layoutManager = manager;
    }

    public EndlessScrollListener(GridLayoutManager manager) {
        this.layoutManager = manager;
        // With a grid the threshold counts rows rather than items, so 3 spans turn the default 5
        // into 15.
        visibleThreshold = visibleThreshold * manager.getSpanCount();
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition;
        // cast through Object: the field is declared as LinearLayoutManager
        if ((Object) layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) (Object) layoutManager)
                    .findLastVisibleItemPositions(null);
            lastVisibleItemPosition = 0;
            // Takes the largest of the per-span last positions, so the farthest column decides.
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > lastVisibleItemPosition) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so this test must come before the
            // linear one or grids would never reach it.
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else
            lastVisibleItemPosition = 0;

        // A smaller count means the data was replaced; with zero items loading is set, so the next
        // growth counts as a finished load.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = 0;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Example: 20 items, threshold 5 and last visible 16 give 21 > 20, so page 1 is requested
        // and loading stays true until the count exceeds 20.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            loadMore(currentPage);
            loading = true;
        }
    }

    public abstract void loadMore(int page);
}
