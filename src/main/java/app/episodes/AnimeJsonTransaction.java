package app.episodes;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.AnimeCursor;

import io.realm.Realm;

/**
 * Copies an anime JSON object into the stored anime row, creating the row if
 * it does not exist yet. Optional fields are only written when present, and
 * the "null" literal is skipped for rating and kind_content.
 */
public final class AnimeJsonTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    public final JSONObject json;
    public final String source;
    public final int sourceType;

    public AnimeJsonTransaction(AnimeStore store, int id, JSONObject json, String source, int sourceType) {
        this.store = store;
        this.id = id;
        this.json = json;
        this.source = source;
        this.sourceType = sourceType;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, id);
        if (anime == null) {
            anime = realm.createObject(AnimeCursor.class);
            anime.setId(id);
        }
        try {
            // json.get throws JSONException for a missing required key. The catch below swallows
            // it, so fields set before that key stay written and infoLoaded is not set.
            anime.setName(json.get("name").toString());
            anime.setSynopsis(json.get("synopsis").toString());
            anime.setAlternativeName(json.get("alternative_name").toString());
            anime.setJapaneseName(json.get("japanese_name").toString());
            anime.setType(json.get("type").toString());
            anime.setStartDate(json.get("start_date").toString());
            anime.setEndDate(json.get("end_date").toString());
            anime.setDuration(json.get("duration").toString());
            anime.setSourceType(sourceType);
            anime.setGenres(json.get("genres").toString());
            anime.setSeason(json.get("season").toString());
            anime.setSeens(json.get("seens").toString());
            // An empty or missing value skips the setter and keeps the previous value. A non-empty
            // numeric value must parse, or the NumberFormatException escapes execute, because only
            // JSONException is caught.
            if (!TextUtils.isEmpty(json.optString("mal_id")))
                anime.setMalId(Integer.parseInt(json.get("mal_id").toString()));
            if (!TextUtils.isEmpty(json.optString("studios")))
                anime.setStudios(json.get("studios").toString());
            if (!TextUtils.isEmpty(json.optString("has_oped")))
                anime.setHasOped(Integer.parseInt(json.get("has_oped").toString()));
            // sequel_id is read only when sequel is non-empty, and then it must be present and
            // numeric. The same rule applies to prequel and prequel_id.
            if (!TextUtils.isEmpty(json.optString("sequel"))) {
                anime.setSequel(json.get("sequel").toString());
                anime.setSequelId(Integer.parseInt(json.get("sequel_id").toString()));
            }
            if (!TextUtils.isEmpty(json.optString("prequel"))) {
                anime.setPrequel(json.get("prequel").toString());
                anime.setPrequelId(Integer.parseInt(json.get("prequel_id").toString()));
            }
            // A JSON null converts to the text "null", which is skipped here. Rating then keeps
            // its old value, while kind_content below falls back to 0.
            if (!TextUtils.isEmpty(json.optString("rating")) && !json.optString("rating").equals("null"))
                anime.setRating(Float.parseFloat(json.get("rating").toString()));
            if (!TextUtils.isEmpty(json.optString("kind_content")) && !json.optString("kind_content").equals("null"))
                anime.setKindContent(Integer.parseInt(json.get("kind_content").toString()));
            else
                anime.setKindContent(0);
            // Both episode dates are required and are parsed as long.
            anime.setNextEpisodeDate(Long.parseLong(json.get("next_episode_date").toString()));
            anime.setLastEpisodeDate(Long.parseLong(json.get("last_episode_date").toString()));
            anime.setStatus(json.get("status").toString());
            anime.setSource(source);
            if (!TextUtils.isEmpty(json.optString("ext")))
                anime.setExt(json.get("ext").toString());
            if (!TextUtils.isEmpty(json.optString("extCover")))
                anime.setExtCover(json.get("extCover").toString());
            if (!TextUtils.isEmpty(json.optString("pos_extra")))
                anime.setPosExtra(Integer.parseInt(json.get("pos_extra").toString()));
            if (!TextUtils.isEmpty(json.optString("img_extra")))
                anime.setImgExtra(json.get("img_extra").toString());
            anime.setInfoLoaded(true);
        } catch (JSONException e) {
        }
    }
}
