/*
 * Retrofit callback that loads one anime tag for TagListActivity. A network failure shows a long
 * toast. A successful response with a body stores the tag's JSON under its tag name in PrefsCache
 * and in its SharedPreferences, marks the tag loaded, then builds the list from the tag's animes.
 */
package app.ui3;

import android.widget.Toast;

import androidx.annotation.NonNull;

import aplicaciones.paleta.legionanimexs.R;
import dto.AnimeTag;
import app.cache.PrefsCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// TagListActivity için Retrofit callback
public final class TagResponseCallback implements Callback<AnimeTag> {
    public final TagListActivity owner;

    public TagResponseCallback(TagListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(@NonNull Call<AnimeTag> call, @NonNull Throwable error) {
        Toast.makeText(this.owner.context, R.string.msg_first_error_network, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onResponse(@NonNull Call<AnimeTag> call, @NonNull Response<AnimeTag> response) {
        // Non-2xx responses and null bodies are ignored silently, with no toast, and animeResponse
        // is only replaced on a 2xx response.
        if (response.isSuccessful()) {
            TagListActivity tf = this.owner;
            tf.animeResponse = response.body();
            AnimeTag tag = tf.animeResponse;
            if (tag != null) {
                PrefsCache cache = tf.prefs;
                String tagName = tag.tagName;
                String jsonValue = tag.getJsonValue();
                // init runs before store and before preferences is used here.
                cache.init();
                cache.store(tagName, jsonValue, 0);
                // A fresh editor is taken for this write. apply commits in memory at once and
                // writes to disk asynchronously.
                cache.editor = cache.preferences.edit();
                cache.editor.putString(tagName, jsonValue);
                cache.editor.apply();
                // The tag is marked loaded only after its JSON has been stored and applied.
                cache.markLoaded(tagName);

                tf.setupAnimeList(tf.animeResponse.animes);
            }

        }

    }
}
