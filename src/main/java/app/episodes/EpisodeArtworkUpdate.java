package app.episodes;

import android.graphics.Bitmap;
import android.text.TextUtils;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import io.realm.Realm;

import org.json.JSONObject;

import app.model.AnimeCursor;
import app.model.AnimeDetails;
import app.model.EpisodeProgress;

/**
 * Realm transaction with three modes, chosen by the constructor:
 * <ul>
 *   <li>toggling the seen state of an episode</li>
 *   <li>filling {@link AnimeDetails} from the stored anime</li>
 *   <li>saving an anime image</li>
 * </ul>
 */
public final class EpisodeArtworkUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final int animeId;
    /**
     * Holds an EpisodeExpandable, AnimeDetails or Bitmap, depending on the constructor.
     */
    public final Object episode;
    public final boolean forward;
    /**
     * Holds a boolean array, a JSONObject or a String, depending on the constructor.
     */
    public final Object data;
    /**
     * Holds a count, a passed-on value or an image kind, depending on the constructor.
     */
    public final int cache;
    public final int kind;

    /**
     * Constructor for toggling the seen state of an episode.
     *
     * @param repository The AnimeStore repository managing data persistence
     * @param animeId The id of the stored episode record
     * @param cache When greater than zero, the episode's own seen state is taken into account
     * @param forward Whether the stored state is also compared with the episode's state
     * @param episode The episode entity
     * @param data Receives the new seen state at index 0
     */
    public EpisodeArtworkUpdate(
        AnimeStore repository,
        int animeId,
        int cache,
        boolean forward,
        EpisodeExpandable episode,
        boolean[] data) {
        kind = 0;
        this.repository = repository;
        this.animeId = animeId;
        this.cache = cache;
        this.forward = forward;
        this.episode = episode;
        this.data = data;
    }

    /**
     * Constructor for filling anime details from the stored anime.
     *
     * @param repository The AnimeStore repository managing data persistence
     * @param animeId The anime ID to process data for
     * @param episode The AnimeDetails object to fill
     * @param forward Flag passed on to the details
     * @param data The JSONObject passed on to the details
     * @param cache Value passed on to the details
     */
    public EpisodeArtworkUpdate(
        AnimeStore repository,
        int animeId,
        AnimeDetails episode,
        boolean forward,
        JSONObject data,
        int cache) {
        kind = 1;
        this.repository = repository;
        this.animeId = animeId;
        this.episode = episode;
        this.forward = forward;
        this.data = data;
        this.cache = cache;
    }

    /**
     * Constructor for saving an anime image.
     *
     * @param repository The AnimeStore repository managing data persistence
     * @param animeId The anime ID to save the image for
     * @param cache 3 for the cover, 1 for the banner, 2 for the fanart
     * @param bitmap The image to save
     * @param forward Whether a banner may be saved for an anime that is not stored yet
     * @param url The value saved together with such a banner
     */
    public EpisodeArtworkUpdate(
        AnimeStore repository,
        int animeId,
        int cache,
        Bitmap bitmap,
        boolean forward,
        String url) {
        kind = 2;
        this.repository = repository;
        this.animeId = animeId;
        this.cache = cache;
        this.episode = bitmap;
        this.forward = forward;
        this.data = url;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Runs the operation selected by the constructor.
     *
     * @param realm The Realm instance to which the transaction will be applied
     */
    @Override
    public void execute(Realm realm) {
        // Any kind other than 0 and 1 saves a bitmap.
        switch (kind) {
            case 0:
                updateSeenFlag(realm);
                break;
            case 1:
                saveData(realm);
                break;
            default:
                cacheBitmap(realm);
                break;
        }
    }

    private void updateSeenFlag(Realm realm) {
        boolean localPlay = this.forward;
        EpisodeExpandable episode = (EpisodeExpandable) this.episode;
        boolean[] seenPreviousFlag = (boolean[]) this.data;

        // In this mode animeId is the episode record id. Every branch below reads the record or
        // writes it afterwards.
        EpisodeProgress seenFlags = repository.findEpisode(realm, animeId);

        // With local play, an episode that is seen against an unseen record gives false. The same
        // applies to seen against seen. Unseen against unseen gives true.
        if (cache > 0) {
            if (localPlay) {
                if (episode.getSeen() && !seenFlags.isSeen()) {
                    seenPreviousFlag[0] = !episode.getSeen();
                } else {
                    seenPreviousFlag[0] = !seenFlags.isSeen();
                }
            } else {
                // Without local play, only the episode object's state is inverted.
                seenPreviousFlag[0] = !episode.getSeen();
            }
        } else {
            // With a cache of zero or less, only the stored state is inverted.
            seenPreviousFlag[0] = !seenFlags.isSeen();
        }

        // The same value is stored, sent, and returned to the caller through data[0].
        repository.markEpisodeChecked(seenFlags, seenPreviousFlag[0]);
        repository.sendWatchedUpdate(animeId, seenPreviousFlag[0]);
    }

    private void saveData(Realm realm) {
        AnimeDetails animeDetails = (AnimeDetails) episode;
        JSONObject jsonObject = (JSONObject) data;

        AnimeCursor anime = repository.findAnime(realm, animeId);
        if (anime != null) {
            // The first argument is always true here. Nothing is filled when the anime is not
            // stored.
            animeDetails.setLocalOrJson(true, anime, forward, jsonObject, cache, animeId);
        }
    }

    private void cacheBitmap(Realm realm) {
        Bitmap bitmap = (Bitmap) episode;
        boolean update = forward;
        String url = (String) data;

        AnimeCursor anime = repository.findAnime(realm, animeId);
        // An existing image of the same kind is saved again, with a false flag and an empty
        // string.
        if (anime != null && (cache == 3 && anime.hasCoverImage()
            || cache == 1 && anime.hasBanner()
            || cache == 2 && anime.hasFanart())) {
            repository.saveCoverImage(realm, animeId, bitmap, cache, false, "");
        } else if (update && cache == 1 && !TextUtils.isEmpty(url) && anime == null) {
            repository.saveCoverImage(realm, animeId, bitmap, cache, true, url);
        }
    }

}
