/*
 * Wraps Realm reads and writes of AnimeCursor and EpisodeProgress rows and reports list and
 * episode changes to the server. getBitmap, saveEntries, updateAnimeSelectionState and saveImage
 * each open the default Realm and run one transaction object. saveAnime, getOrCreateEpisode and
 * saveCoverImage instead use the caller's Realm, and must run inside its write transaction when
 * they create or change rows. The transaction classes call back into the finders,
 * markEpisodeChecked and the send methods. Request results come back through the RequestListener
 * callbacks.
 */
package app.episodes;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import api.ApiRequestTask;
import app.listeners.DialogCancelListener;
import app.model.AnimeCursor;
import app.model.AnimeEntry;
import app.model.EpisodeProgress;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;

/**
 * Realm queries and updates for stored anime and episodes, plus the server
 * requests that report list and episode changes.
 */
public final class AnimeStore implements ApiRequestTask.RequestListener {
    /**
     * Shared with the transactions; EpisodeCheckTransaction does nothing when it is null.
     */
    public final Context context;

    public AnimeStore(Context context) {
        this.context = context;
    }

    /**
     * Encodes in memory; PNG is lossless, so the quality 0 does not degrade the image.
     */
    public final byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public final Bitmap getBitmap(final int id, final int type) {
        // The transaction can only hand back a Bitmap through this one-element holder. It stays
        // null, and null is returned, unless slot 0 is written. executeTransaction is synchronous,
        // so the value is set once the try block ends.
        final Bitmap[] output = new Bitmap[]{null};
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new ImageDownloader(this, id, type, output));
        }
        return output[0];
    }

    /**
     * Action picks the flag: 0 favorite, 1 follow, 2 watch_after, 3 seen, and anything else
     * dropped equal to 1. This is one lower than the 1 to 4 used by the toggle transactions.
     * compact keeps only name and image, and null rows are skipped.
     */
    public final ArrayList<AnimeEntry> getAnimeList(final Realm realm, final int action, final boolean compact) {
        final ArrayList<AnimeEntry> result = new ArrayList<>();
        RealmResults<AnimeCursor> userAnime;
        if (action == 0) {
            RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
            query.equalTo("favorite", true);
            userAnime = query.findAll();
        } else if (action == 1) {
            RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
            query.equalTo("follow", true);
            userAnime = query.findAll();
        } else if (action == 2) {
            RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
            query.equalTo("watch_after", true);
            userAnime = query.findAll();
        } else if (action == 3) {
            RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
            query.equalTo("seen", true);
            userAnime = query.findAll();
        } else {
            RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
            query.equalTo("dropped", 1);
            userAnime = query.findAll();
        }
        for (int i = 0; i < userAnime.size(); i++) {
            final AnimeCursor anime = userAnime.get(i);
            if (anime != null) {
                if (compact)
                    result.add(new AnimeEntry(anime.getName(), anime.getImage()));
                else
                    result.add(new AnimeEntry(anime.getName(), anime.getImage(), anime.getType(), anime.getGenres(), anime.getSeason(), anime.getRating()));
            }
        }
        return result;
    }

    /**
     * Only the first element is used, and it must be an ArrayList or the cast throws. Nothing is
     * written when either list is empty or the first element is null.
     */
    public final void saveEntries(List<Object> animeList, int type, int id) {
        if (animeList.size() > 0) {
            final ArrayList entries = (ArrayList) animeList.get(0);
            if (entries != null && entries.size() > 0) {
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransaction(new ImageDownloader(this, id, entries, type));
                }
            }
        }
    }

    /**
     * Clears list flag action (1 favorite to 4 seen) of an anime; keepOpen marks it dropped.
     */
    public final void updateAnimeSelectionState(int id, int action, boolean keepOpen) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new FlagUpdateTransaction(this, id, action, keepOpen));
        }
    }

    public final void saveImage(int type, Bitmap bitmap, final int id, String lng, boolean updateInfo) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new EpisodeArtworkUpdate(this, type, id, bitmap, updateInfo, lng));
        }
    }

    /** Sets the checked flag of an episode and stamps it with the current time. */
    public final void markEpisodeChecked(EpisodeProgress episode, boolean updateInfo) {
        if (episode != null) {
            PreferenceStore preferences = new PreferenceStore(context);
            // The flag takes updateInfo, so false unchecks the episode yet still restamps
            // checkedAt. A stored row must be changed inside a write transaction, as
            // EpisodeCheckTransaction provides.
            episode.setChecked(updateInfo);
            episode.setCheckedAt(System.currentTimeMillis());
            preferences.moveLastToResponse(5);
        }
    }

    /**
     * May create a row, so it needs a write transaction. A new row gets id, name and all three
     * image flags false, while an existing row keeps its name. img and extCover overwrite only
     * when non-empty. Returns the row's favorite flag.
     */
    public final boolean saveAnime(Realm realm, int id, String name, String img, String extCover) {
        final AnimeCursor anime = findAnime(realm, id);
        AnimeCursor newAnime = anime;
        if (anime == null) {
            newAnime = realm.createObject(AnimeCursor.class);
            newAnime.setId(id);
            newAnime.setName(name);
            newAnime.setHasThumbnail(false);
            newAnime.setHasCover(false);
            newAnime.setHasDetailImage(false);
        }
        if (!TextUtils.isEmpty(img)) {
            newAnime.setImage(img);
        }
        if (!TextUtils.isEmpty(extCover)) {
            newAnime.setExtCover(extCover);
        }
        return newAnime.isFavorite();
    }

    /**
     * An existing row is returned unchanged, so season and name only apply to a newly created,
     * unchecked row.
     */
    public final EpisodeProgress getOrCreateEpisode(Realm realm, int number, int season, String name) {
        EpisodeProgress episode = findEpisode(realm, number);
        if (episode == null) {
            episode = realm.createObject(EpisodeProgress.class);
            episode.setId(number);
            episode.setPosition(season);
            episode.setName(name);
            episode.setChecked(false);
        }
        return episode;
    }

    /**
     * Sends a list change to the server when a session is active; action 1 is
     * sent even without a session.
     */
    public final void sendStatusUpdate(final int animeId, final boolean updateInfo, final int action) {
        try {
            final PreferenceStore preferences = new PreferenceStore(context);
            final ArrayList<String> user = preferences.getSessionInfo();
            // Slot 0 of the session info is parsed, and nonzero means a session; action 1
            // short-circuits and skips that read. A missing slot or a non-numeric value throws
            // into the empty catch, so nothing is sent.
            if (action == 1 || Integer.parseInt(user.get(0)) != 0) {
                // For example, animeId 12, updateInfo true and action 2 give ["12", "1", "2"].
                final ArrayList<String> parameters = new ArrayList<>(Arrays.asList(
                        String.valueOf(animeId), String.valueOf(updateInfo ? 1 : 0), String.valueOf(action)));
                new ApiRequestTask(this, context, 38, 3, animeId, parameters).execute();
                preferences.moveLastToResponse(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores a bitmap in one of the three image slots (1 to 3) of an existing
     * anime row, or creates the row when it is missing and {@code lng} is set.
     */
    public final void saveCoverImage(Realm realm, int animeId, Bitmap bitmap, int imgType, boolean lng, String updateInfo) {
        // Types 1 to 3 each store PNG bytes and set the matching has flag; other types change
        // nothing. A missing row is created only when lng is true, named from updateInfo and
        // without any image.
        final AnimeCursor anime = findAnime(realm, animeId);
        if (anime != null) {
            switch (imgType) {
                case 1:
                    anime.setThumbnail(toPng(bitmap));
                    anime.setHasThumbnail(true);
                    break;
                case 2:
                    anime.setCover(toPng(bitmap));
                    anime.setHasCover(true);
                    break;
                case 3:
                    anime.setDetailImage(toPng(bitmap));
                    anime.setHasDetailImage(true);
                    break;
                default:
                    break;
            }
        } else if (lng) {
            AnimeCursor created = realm.createObject(AnimeCursor.class);
            created.setId(animeId);
            created.setName(updateInfo);
        }
    }

    /**
     * Sends an episode's watched state to the server when a session is active.
     */
    public final void sendWatchedUpdate(final int episodeId, final boolean enabled) {
        try {
            final PreferenceStore preferences = new PreferenceStore(context);
            final ArrayList<String> user = preferences.getSessionInfo();
            // There is no bypass here: without a session, or if the lookup or parse fails, nothing
            // is sent.
            if (Integer.parseInt(user.get(0)) != 0) {
                final ArrayList<String> parameters = new ArrayList<>(Arrays.asList(
                        String.valueOf(episodeId), String.valueOf(enabled ? 1 : 0)));
                new ApiRequestTask(this, context, 8, 12, episodeId, parameters).execute();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void asyncRequestStarted(final int optionSelected, final int resultsNumber) {
    }

    @Override
    public void asyncRequestCompleted(JSONObject jsonObject, final int action, final int type) {
        try {
            final DeviceHelper manager = new DeviceHelper(context);
            // A null response becomes the text "null" before parsing. When slot 0 is false, slot 1
            // is shown as a long toast. Any failure, such as a cast error, is swallowed.
            final ArrayList<Object> result = manager.parseResponse(String.valueOf(jsonObject), 0, "Sin contenido");
            if (!(boolean) result.get(0)) {
                Toast.makeText(context, result.get(1).toString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void asyncRequestWithError(final String message, final int errorCode, final int action) {
        // Only the case where errorCode and action are both 429 is handled. The PreferenceStore is
        // built and discarded, so only its constructor's effect counts. The dialog needs a
        // non-null context.
        if ((errorCode == 429) && (action == 429)) {
            try {
                new PreferenceStore(context, false);
                if (context != null) {
                    AlertDialog.Builder alertDialog = DialogFactory.createBuilder(context);
                    alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.DISMISS);
                    alertDialog.setTitle("¡Atención!");
                    alertDialog.setMessage(message);
                    alertDialog.create().show();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void asyncRequestTryAgain(int optionSelected, final int resultsNumber, int requestNumber) {
    }

    /**
     * Returns the first row with this id, or null; a read needs no write transaction.
     */
    public final AnimeCursor findAnime(Realm realm, int id) {
        RealmQuery<AnimeCursor> query = realm.where(AnimeCursor.class);
        query.equalTo("id", id);
        return query.findFirst();
    }

    public final EpisodeProgress findEpisode(Realm realm, int id) {
        RealmQuery<EpisodeProgress> query = realm.where(EpisodeProgress.class);
        query.equalTo("id", id);
        return query.findFirst();
    }
}
