package app.episodes;

import org.json.JSONObject;

import app.model.AnimeCursor;
import app.model.AnimeDetails;
import io.realm.Realm;

/**
 * Fills the details from the stored anime when it is stored, else from the reply as the screen
 * does without a store.
 */
public final class AnimeDetailsTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int animeId;
    public final AnimeDetails details;
    public final boolean isJson;
    public final JSONObject json;
    public final int episodeCount;

    public AnimeDetailsTransaction(AnimeStore store, int animeId, AnimeDetails details, boolean isJson, JSONObject json, int episodeCount) {
        this.store = store;
        this.animeId = animeId;
        this.details = details;
        this.isJson = isJson;
        this.json = json;
        this.episodeCount = episodeCount;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, animeId);
        details.setLocalOrJson(anime != null, anime, isJson, json, episodeCount, animeId);
    }
}
