/*
 * Shows episodes grouped under expandable headers, using styling colours and a direct-play flag
 * read once from PreferenceStore at construction. Binding a child row fills its texts, sets click
 * handlers (EpisodeActionClickListener and AsyncClickListener), and queues an AsyncTaskRunnable on
 * one static background thread to look up the stored seen state. Those runnables, together with
 * EpisodeRowUpdater and SeenUpdater, read this adapter's public fields (listener, settings,
 * styler, colours, directPlayFlag), so those fields are the state the episode list shares.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.episodes.AnimeStore;
import app.holders.EpisodeCallback;
import app.holders.EpisodeGroup;

public final class ExpandableEpisodeAdapter extends ExpandableRecyclerViewAdapter<EpisodeGroup, EpisodeCallback> implements View.OnClickListener {

    public final int columns;
    public final EpisodeClickListener listener;
    public final Context context;
    public final boolean isPremium;
    public final PreferenceStore settings;
    public final AnimeStore adHelper;
    public final String directPlayFlag;
    /**
     * Static and single-threaded, so seen-state lookups from every adapter instance run one at a
     * time, in the order rows were bound.
     */
    private static final ExecutorService SEEN_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * -999999 is the "not configured" value; binding applies a colour only when it differs from
     * this.
     */
    public int colorLevel2 = -999999;
    public int colorLevel4 = -999999;
    public int colorLevel5 = -999999;
    public int colorLevel3 = -999999;
    public final int maxEpisodes;
    public final DeviceHelper styler;


    public ExpandableEpisodeAdapter(List<? extends ExpandableGroup> groups, EpisodeClickListener listener, int columns, Context context, boolean isPremium, String tStatus) {
        super(groups);
        this.listener = listener;
        this.columns = columns;
        this.context = context;
        this.isPremium = isPremium;
        settings = new PreferenceStore(context, false);
        styler = new DeviceHelper(context);
        adHelper = new AnimeStore(context);
        directPlayFlag = settings.getStoredFlag();

        updateColors();

        // The first session-info entry must be an integer string; anything else makes the
        // constructor throw NumberFormatException.
        maxEpisodes = Integer.parseInt((String) settings.getSessionInfo().get(0));

        try {
            // A non-empty tStatus opens the first group at start. The size check avoids toggling a
            // group that does not exist, and any error from toggling is ignored so construction
            // still finishes.
            if (!TextUtils.isEmpty(tStatus) && groups.size() > 0) {
                toggleGroup(0);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Re-reads the four section colours. Rows that are already bound keep their old colours until
     * they are bound again.
     */
    public void updateColors() {
        colorLevel3 = settings.getSectionColor(3, 5);

        colorLevel2 = settings.getSectionColor(2, 5);

        colorLevel4 = settings.getSectionColor(4, 5);

        colorLevel5 = settings.getSectionColor(5, 5);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public EpisodeGroup onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_group, parent, false));
    }

    @Override
    public EpisodeCallback onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
        // Child rows are made focusable through DeviceHelper; group headers are not.
        styler.makeFocusable(view);
        return new EpisodeCallback(view);
    }

    @Override
    public void onBindGroupViewHolder(EpisodeGroup holder, int flatPosition, ExpandableGroup group) {
        holder.setTitle(group);
    }

    /**
     * Shows the episode as FlatEpisodeAdapter does; its stored seen state is read off the main thread
     * (AsyncTaskRunnable kind 0, then EpisodeRowUpdater). The row opens the episode with 2, the
     * direct-play icon with 1, and the eye toggles it seen (AsyncClickListener).
     */
    @Override
    public void onBindChildViewHolder(EpisodeCallback holder, int flatPosition, ExpandableGroup group, int childIndex) {
        EpisodeExpandable episode = (EpisodeExpandable) group.getItems().get(childIndex);
        holder.tvTitle.setText("Episodio " + episode.getName());
        holder.tvRelease.setText(episode.getReleaseDate());
        holder.tvSeens.setText(styler.formatCountString(String.valueOf(episode.getSeens())));
        // Colours are applied only when configured; otherwise the layout defaults remain.
        if (colorLevel2 != -999999) {
            holder.llRow.setBackgroundColor(colorLevel2);
            holder.clRow.setBackgroundColor(colorLevel2);
        }
        if (colorLevel4 != -999999) {
            holder.tvTitle.setTextColor(colorLevel4);
            holder.tvSeens.setTextColor(colorLevel4);
            holder.tvRelease.setTextColor(colorLevel4);
        }
        // Shows the model's current seen flag at once; the background lookup queued below may
        // change it afterwards.
        holder.onSeen(episode.getSeen(), holder.itemView);
        // Both row containers send action 1, and the direct-play icon sends action 0.
        holder.llRow.setOnClickListener(new EpisodeActionClickListener(this, episode, 1));
        holder.clRow.setOnClickListener(new EpisodeActionClickListener(this, episode, 1));
        holder.ivDirectPlay.setOnClickListener(new EpisodeActionClickListener(this, episode, 0));
        holder.ivEyeSeen.setOnClickListener(new AsyncClickListener(this, episode, holder));
        // A fresh one-element array is shared by the task and the updater it leads to, so its flag
        // belongs to this bind only. The task also gets a Handler bound to the main looper.
        SEEN_EXECUTOR.execute(new AsyncTaskRunnable(this, episode, new Handler(Looper.getMainLooper()), holder, new boolean[]{false}, 0));
    }

    public interface EpisodeClickListener {

    }

}
