/*
 * Packs several small callbacks into one object. The constructor captures two arguments and a
 * selector. Whichever interface method the holder calls casts those arguments to the types its
 * target needs and forwards to that target. Methods that switch on kind use it to pick the target;
 * attachCompleter, create and a ignore kind. The caller must pair first and second with the casts
 * of the method that will be invoked, or that call fails with a ClassCastException.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;

import app.episodes.AnimeStore;

import app.ui3.RecentsFragment;
import app.ui3.VideoPlayerFragment;

import io.realm.u_2;

import java.util.ArrayList;
import java.util.List;

import editor.EditorActionListener;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code first} and {@code second}
 * hold the captured arguments for the selected target.
 */
public final class a_2 implements CallbackToFutureAdapter.Resolver, u_2.a_2, SearchView.OnCloseListener, SynchronizationGuard.CriticalSection, ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory {
    /**
     * Set once at construction and read on every switching call, so an instance stays bound to one
     * branch of each method.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * The selector comes last here, unlike the field order, so call sites pass first, second, then
     * kind.
     */
    public a_2(final Object first, final Object second, final int kind) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        // Hands the completer to the adapter together with both captured values; the value
        // returned becomes the future's debug label, as CallbackToFutureAdapter defines for
        // attachCompleter.
        return CoroutineAdapterKt.a((EditorActionListener)this.first, this.second, completer);
    }

    @Override
    public final List create(final int rendererIndex, final TrackGroup group, final int[] formatSupports) {
        // Only renderIndex, group and formatSupports vary per call; the selection parameters and
        // the string stay fixed for the life of this factory.
        return DefaultTrackSelector.d((DefaultTrackSelector.Parameters)this.first, (String)this.second, rendererIndex, group, formatSupports);
    }

    @Override
    public final Object execute() {
        // Only kind 4 treats second as a TransportContext; any other value, for example 5, reaches
        // g and treats second as an Iterable.
        switch (this.kind) {
            case 4: {
                return Uploader.b((Uploader)this.first, (TransportContext)this.second);
            }
            default: {
                return Uploader.g((Uploader)this.first, (Iterable)this.second);
            }
        }
    }

    @Override
    public final void invoke(final Object o) {
        // Kinds 6 to 9 each pick their own event; any other value, such as 4, falls through to the
        // List variant. The listener o is supplied per dispatch by ListenerSet, while first and
        // second stay fixed.
        switch (this.kind) {
            case 9: {
                DefaultAnalyticsCollector.N((AnalyticsListener.EventTime)this.first, (CueGroup)this.second, (AnalyticsListener)o);
                return;
            }
            case 8: {
                DefaultAnalyticsCollector.h((AnalyticsListener.EventTime)this.first, (VideoSize)this.second, (AnalyticsListener)o);
                return;
            }
            case 7: {
                DefaultAnalyticsCollector.g((AnalyticsListener.EventTime)this.first, (TrackSelectionParameters)this.second, (AnalyticsListener)o);
                return;
            }
            case 6: {
                DefaultAnalyticsCollector.m((AnalyticsListener.EventTime)this.first, (DeviceInfo)this.second, (AnalyticsListener)o);
                return;
            }
            default: {
                DefaultAnalyticsCollector.s((AnalyticsListener.EventTime)this.first, (List)this.second, (AnalyticsListener)o);
                return;
            }
        }
    }

    @Override
    public final void a(final u_2 deviceIdProvider) {
        final AnimeStore animeStore = (AnimeStore)this.first;
        final ArrayList list = (ArrayList)this.second;
        // Appends the results for arguments 0 to 4 in ascending order without clearing the list.
        // Starting empty, index i holds the result for argument i, and each call grows the list by
        // five.
        list.add(animeStore.getAnimeList(deviceIdProvider, 0, true));
        list.add(animeStore.getAnimeList(deviceIdProvider, 1, true));
        list.add(animeStore.getAnimeList(deviceIdProvider, 2, true));
        list.add(animeStore.getAnimeList(deviceIdProvider, 3, true));
        list.add(animeStore.getAnimeList(deviceIdProvider, 4, true));
    }

    @Override
    public final boolean onClose() {
        // The default label is written first, but case 2 is still matched exactly; every other
        // kind is treated as the video player fragment.
        switch (this.kind) {
            default: {
                final VideoPlayerFragment f = (VideoPlayerFragment)this.first;
                f.setOtherItemsVisible((Menu)this.second, f.searchItem, true);
                // Returning false lets SearchView carry on with its own close handling after the
                // other menu items are shown again.
                return false;
            }
            case 2: {
                final RecentsFragment f2 = (RecentsFragment)this.first;
                f2.setOtherItemsVisible((Menu)this.second, f2.searchItem, true);
                return false;
            }
        }
    }
}
