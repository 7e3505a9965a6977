/*
 * Turns a tap in the player chooser into one call on VideoProviderHandler, carrying the episode
 * data captured when the dialog was built.
 */
package app.player2;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The player chooser's pick: 0 the native player, 1 an outside app, 2 MX Player, 3 (F3
 * providers) the provider's page in its own app.
 */
public final class PlayerChoiceListener implements DialogInterface.OnClickListener {
    public final VideoProviderHandler handler;
    public final Activity activity;
    public final String url, provider, animeId, episodeId, animeName, episodeTitle, thumbnail, nextEpisodeId;

    public PlayerChoiceListener(VideoProviderHandler handler, Activity activity, String url, String provider, String animeId,
                                String episodeId, String animeName, String episodeTitle, String thumbnail, String nextEpisodeId) {
        this.handler = handler;
        this.activity = activity;
        this.url = url;
        this.provider = provider;
        this.animeId = animeId;
        this.episodeId = episodeId;
        this.animeName = animeName;
        this.episodeTitle = episodeTitle;
        this.thumbnail = thumbnail;
        this.nextEpisodeId = nextEpisodeId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position; any value from 3 up falls to default and opens url
        // through openInBrowser, and only row 0 passes episode data beyond url.
        switch (which) {
            case 0:
                // Argument order matters here: nextEpisodeId comes before animeName and
                // episodeTitle.
                handler.launchExoPlayer(activity, url, provider, animeId, nextEpisodeId, animeName, episodeTitle);
                break;
            case 1:
                handler.openInExternalPlayer(url);
                break;
            case 2:
                handler.openInMxPlayer(url);
                break;
            default:
                handler.openInBrowser(url);
        }
    }
}
