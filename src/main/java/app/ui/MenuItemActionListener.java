/*
 * Serves two unrelated roles through shared plain-object fields, depending on which constructor
 * built it. The player constructor stores an event time, a reason number and two positions. invoke
 * then uses them to report a position discontinuity to an analytics listener. The adapter
 * constructor stores a RecentAdapter, an entry, a position and a holder for use by
 * onMenuItemClick. Calling the other role's method casts the fields to the wrong types and throws
 * ClassCastException.
 */
package app.ui;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.Objects;

import app.model.AnimeEntry;

public final class MenuItemActionListener implements PopupMenu.OnMenuItemClickListener, ListenerSet.Event {
    public final Object owner;
    public final int eventIndex;
    public final Object positionOne;
    public final Object positionTwo;

    /**
     * Here eventIndex carries the discontinuity reason. positionOne and positionTwo hold the old
     * and new positions.
     */
    public MenuItemActionListener(AnalyticsListener.EventTime eventTime, int i, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2) {
        this.owner = eventTime;
        this.eventIndex = i;
        this.positionOne = positionInfo;
        this.positionTwo = positionInfo2;
    }

    /**
     * In this role positionOne holds the entry and positionTwo the row's view holder.
     */
    public MenuItemActionListener(RecentAdapter recentAdapter, AnimeEntry animeEntry, int i, RecentAdapter.RecentViewHolder recentViewHolder) {
        this.owner = recentAdapter;
        this.positionOne = animeEntry;
        this.eventIndex = i;
        this.positionTwo = recentViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // These casts sit outside the try, so a listener built for the player role throws here
        // instead of being logged.
        RecentAdapter adapter = (RecentAdapter) this.owner;
        AnimeEntry item = (AnimeEntry) this.positionOne;
        int pos = this.eventIndex;
        RecentAdapter.RecentViewHolder holder = (RecentAdapter.RecentViewHolder) this.positionTwo;
        Objects.requireNonNull(adapter);

        // An exception from any adapter action is logged, and the click is reported as not
        // handled.
        try {
            // The item ids are checked in order: favorite, then seen, then details.
            if (menuItem.getItemId() != R.id.op_favorite) {
                if (menuItem.getItemId() != R.id.op_seen) {
                    if (menuItem.getItemId() == R.id.op_details) {
                        adapter.openItem(pos, holder);
                    }
                } else {
                    adapter.toggleSeen(item, pos, holder);
                }
            } else {
                adapter.toggleFavorite(item, pos, holder);
            }
        } catch (Exception e) {
            Log.e("MenuItemActionListener", "Menu action failed", e);
            return false;
        }
        // Returns true for every item whose action completes, including ids matched by no branch.
        return true;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // Both overloads are called, the short one with only the reason and the long one with both
        // positions, so a listener overriding either form is notified.
        analyticsListener.onPositionDiscontinuity((AnalyticsListener.EventTime) this.owner, this.eventIndex);
        analyticsListener.onPositionDiscontinuity((AnalyticsListener.EventTime) this.owner, (Player.PositionInfo) this.positionOne, (Player.PositionInfo) this.positionTwo, this.eventIndex);
    }
}
