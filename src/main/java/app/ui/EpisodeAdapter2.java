package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;
import app.episodes.AnimeStore;
import app.expandable.ExpandableBaseAdapter;
import app.holders.EpisodeCallback;
import app.holders.EpisodeGroup;

/**
 * Expandable episode list. Its public fields are read directly by SeenUpdater and
 * EpisodeRowUpdater.
 */
public final class EpisodeAdapter2 extends ExpandableBaseAdapter<EpisodeGroup, EpisodeCallback> implements View.OnClickListener {

    public final int columns;
    public final EpisodeClickListener listener;
    public final Context context;
    public final boolean isPremium;
    public final PreferenceStore settings;
    public final AnimeStore adHelper;
    public final String directPlayFlag;
    /**
     * -999999 marks a color as not loaded yet. updateColors() replaces all four in the
     * constructor.
     */
    public int colorLevel2 = -999999;
    public int colorLevel4 = -999999;
    public int colorLevel5 = -999999;
    public int colorLevel3 = -999999;
    public final int maxEpisodes;
    public final DeviceHelper styler;


    public EpisodeAdapter2(List<? extends ExpandableGroup> groups, EpisodeClickListener listener, int columns, Context context, boolean isPremium, String tStatus) {
        super(groups);
        this.listener = listener;
        this.columns = columns;
        this.context = context;
        this.isPremium = isPremium;
        settings = new PreferenceStore(context, false);
        styler = new DeviceHelper(context);
        adHelper = new AnimeStore(context);
        directPlayFlag = settings.getStoredFlag();

        // Colors must be loaded before any row is bound, because the row updaters read them.
        updateColors();

        // The first session-info entry must be a numeric string; otherwise the constructor throws
        // NumberFormatException.
        maxEpisodes = Integer.parseInt((String) settings.getSessionInfo().get(0));

        // The first group opens only when tStatus is non-empty and a group exists. A failure here
        // does not abort construction.
        try {
            if (!TextUtils.isEmpty(tStatus) && groups.size() > 0) {
                expander.expandGroup(0);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Each level n is read as section color (n, 5). Call this again after the stored theme
     * changes.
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

    public interface EpisodeClickListener {

    }

}
