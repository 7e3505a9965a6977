package app.ui3;

import android.view.Menu;

import androidx.appcompat.widget.SearchView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.List;
import java.util.Map;

/**
 * One holder serves several unrelated callback interfaces. Owner and argument are cast to whatever
 * the called method expects, so an instance must only be registered for the interface it was built
 * for, or a ClassCastException follows.
 */
public final class MultiCallback implements SearchView.OnCloseListener, SynchronizationGuard.CriticalSection, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory {
    public final Object argument;
    public final int kind;
    public final Object owner;

    @Override
    public boolean onClose() {
        // Kind 0 expects a DirectoryFragment owner and every other kind an EmissionFragment; the
        // argument must be the Menu. Returning false keeps the SearchView's default close
        // handling.
        switch (this.kind) {
            case 0:
                DirectoryFragment directoryFragment = (DirectoryFragment) this.owner;
                directoryFragment.setOtherMenuItemsVisible((Menu) this.argument, directoryFragment.searchMenuItem, true);
                return false;
            default:
                EmissionFragment emissionFragment = (EmissionFragment) this.owner;
                emissionFragment.setOtherItemsVisible((Menu) this.argument, emissionFragment.search, true);
                return false;
        }
    }

    /**
     * Argument order is owner, argument, kind, which differs from the order of the fields.
     */
    public MultiCallback(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.argument = obj2;
    }

    @Override
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        // Ignores kind: the owner must be DefaultTrackSelector.Parameters and the argument an int
        // array.
        return DefaultTrackSelector.c((DefaultTrackSelector.Parameters) this.owner, (int[]) this.argument, i, trackGroup, iArr);
    }

    @Override
    public final Object execute() {
        // Ignores kind: the owner must be an Uploader and the argument a Map.
        return Uploader.c((Uploader) this.owner, (Map) this.argument);
    }

    @Override
    public final void invoke(Object obj) {
        // Kinds 3, 4, 6 and 7 select the argument type. Every other kind, including 0 and 1 used
        // by onClose, falls to the Player.Commands branch. The obj parameter is the
        // AnalyticsListener being notified.
        switch (this.kind) {
            case 3:
                DefaultAnalyticsCollector.D((AnalyticsListener.EventTime) this.owner, (Metadata) this.argument, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.r0((AnalyticsListener.EventTime) this.owner, (PlaybackException) this.argument, (AnalyticsListener) obj);
                return;
            case 6:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.owner, (AudioAttributes) this.argument, (AnalyticsListener) obj);
                return;
            case 7:
                DefaultAnalyticsCollector.C((AnalyticsListener.EventTime) this.owner, (MediaLoadData) this.argument, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.S((AnalyticsListener.EventTime) this.owner, (Player.Commands) this.argument, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.h0((DefaultAnalyticsCollector) this.owner, (Player) this.argument, (AnalyticsListener) obj, flagSet);
    }
}
