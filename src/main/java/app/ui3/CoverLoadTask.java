package app.ui3;

import android.os.Handler;
import android.widget.ImageView;

import org.json.JSONObject;

import app.episodes.AnimeStore;
import app.episodes.ReadStringTransaction;
import io.realm.Realm;

/**
 * Resolves a cover URL into urls[0] and then always posts CoverImageLoadTask to the handler, even
 * when nothing was found. If no branch assigns urls[0] or the JSON lookup throws, urls[0] keeps
 * the value it came in with.
 */
public final class CoverLoadTask implements Runnable {

    public final AnimeDetailFragment fragment;

    public final String[] coverUrl;

    public final int animeId;

    public final boolean useJson;

    public final JSONObject json;

    public final int relationType;

    public final Handler handler;
    public final ImageView imageView;

    public CoverLoadTask(AnimeDetailFragment animeDetailFragment, String[] coverUrl, int animeId, boolean useJson, JSONObject jsonObject, int relationType, Handler handler, ImageView imageView) {
        this.fragment = animeDetailFragment;
        this.coverUrl = coverUrl;
        this.animeId = animeId;
        this.useJson = useJson;
        this.json = jsonObject;
        this.relationType = relationType;
        this.handler = handler;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        AnimeDetailFragment animeDetailFragment = this.fragment;
        String[] urls = this.coverUrl;
        int id = this.animeId;
        boolean fromJson = this.useJson;
        JSONObject jsonObject = this.json;
        int type = this.relationType;
        // Local data takes precedence, and the JSON is read only when fromMainPage is false.
        if (animeDetailFragment.fromMainPage) {
            AnimeStore store = animeDetailFragment.storage;
            // This single-element array lets the transaction hand its result back. urls[0] becomes
            // whatever the transaction left in it, which is "" if it wrote nothing.
            String[] stored = {""};
            // Try-with-resources closes the realm instance even when the transaction throws.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(new ReadStringTransaction(store, id, stored));
            }
            urls[0] = stored[0];
        } else if (fromJson && jsonObject != null) {
            // JSONObject.get throws when the key is missing. That exception is swallowed, so
            // urls[0] stays unchanged.
            try {
                // relation type 3 is the sequel, any other the prequel
                urls[0] = jsonObject.get(type == 3 ? "sequel_ext_cover" : "prequel_ext_cover").toString();
            } catch (Exception ignored) {
            }
        }
        handler.post(new CoverImageLoadTask(animeDetailFragment, urls, id, imageView, type));
    }
}
