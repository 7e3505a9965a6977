/*
 * Positive button of the player option dialog. It reads the index stored in
 * handler.selectedOption, saves it as a string under the always-use preference key, and then asks
 * the handler to play with that option. All values captured when the dialog was built are passed
 * along unchanged.
 */
package app.player2;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.PreferenceStore2;

/**
 * "Usar siempre": keeps the option picked in the list (none picked is the first) as the one
 * openPlayerOrAsk uses from then on, and plays with it.
 */
public final class AlwaysUseListener implements DialogInterface.OnClickListener {
    public final VideoProviderHandler handler;
    public final PreferenceStore2 store;
    /**
     * Episode and playback details captured when the dialog is built and forwarded unchanged to
     * handleSelectedOption.
     */
    public final String url, title, anime, episode, provider, animeId, nextEpisodeId, episodeTitle, thumbnail;
    public final Activity activity;
    public final LinearLayout layout;

    public AlwaysUseListener(VideoProviderHandler handler, PreferenceStore2 store, String url, String title, String anime, String episode,
                             Activity activity, LinearLayout layout, String provider, String animeId, String nextEpisodeId,
                             String episodeTitle, String thumbnail) {
        this.handler = handler;
        this.store = store;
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
        // A value below 0 becomes 0, so -1 saves and plays option 0. Values of 0 or more pass
        // through unchanged.
        int option = Math.max(handler.selectedOption, 0);
        // The key comes from a string resource and the value is stored as text, for example "0".
        // apply writes in the background, so playback below does not wait for the write.
        PreferenceManager.getDefaultSharedPreferences(handler.context).edit()
                .putString(handler.context.getString(R.string.key_always_video_option_show), String.valueOf(option)).apply();
        // Plays right away with the same clamped option that was just saved.
        handler.handleSelectedOption(option, url, title, anime, episode, activity, layout, provider, animeId,
                nextEpisodeId, episodeTitle, thumbnail);
    }
}
