/*
 * Dialog button that plays with the option currently held in handler.selectedOption. It forwards
 * the values captured when the dialog was built and writes nothing to preferences.
 */
package app.player2;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;

/**
 * "Solo esta vez": plays with the option picked in the list, without keeping it.
 */
public final class OnceOnlyListener implements DialogInterface.OnClickListener {
    public final VideoProviderHandler handler;
    /**
     * Captured at construction and passed to handleSelectedOption in the same order that
     * AlwaysUseListener uses.
     */
    public final String url, title, anime, episode, provider, animeId, nextEpisodeId, episodeTitle, thumbnail;
    public final Activity activity;
    public final LinearLayout layout;

    public OnceOnlyListener(VideoProviderHandler handler, String url, String title, String anime, String episode, Activity activity,
                            LinearLayout layout, String provider, String animeId, String nextEpisodeId, String episodeTitle, String thumbnail) {
        this.handler = handler;
        this.url = url;
        this.title = title;
        this.anime = anime;
        this.episode = episode;
        this.activity = activity;
        this.layout = layout;
        this.provider = provider;
        this.animeId = animeId;
        this.nextEpisodeId = nextEpisodeId;
        this.episodeTitle = episodeTitle;
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike the always-use button, this passes selectedOption without raising negative values
        // to 0, so it reaches handleSelectedOption exactly as the list left it.
        handler.handleSelectedOption(handler.selectedOption, url, title, anime, episode, activity, layout, provider, animeId,
                nextEpisodeId, episodeTitle, thumbnail);
    }
}
