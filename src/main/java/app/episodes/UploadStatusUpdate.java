package app.episodes;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import io.realm.Realm;

import app.model.AnimeCursor;

/**
 * Shared implementation of two callbacks:
 * <ul>
 *   <li>{@link SynchronizationGuard.CriticalSection} - runs an {@link Uploader} step</li>
 *   <li>{@link Realm.Transaction} - stores a string as the cover URL of the stored anime</li>
 * </ul>
 */
public final class UploadStatusUpdate implements Realm.Transaction, SynchronizationGuard.CriticalSection {

    /**
     * In the transaction path, this field is cast to AnimeStore and context is cast to String.
     */
    public final Object repository;
    public final Object context;
    public final int animeId;

    public UploadStatusUpdate(Object repository, Object context, int animeId) {
        this.repository = repository;
        this.context = context;
        this.animeId = animeId;
    }

    //===== Implementation of CriticalSection =====
    /**
     * Runs the uploader step for the stored transport context and number.
     *
     * @return The result of the uploader step.
     */
    @Override
    public Object execute() {
        // animeId is passed to the uploader step as a plain int. The uploader's own steps are
        // private, so its public upload-and-update step runs them.
        return ((Uploader) repository).logAndUpdateState((TransportContext) context, animeId);
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Stores the string as the cover URL of the anime, if the anime is stored.
     *
     * @param realm The Realm instance to which the transaction will be applied.
     */
    @Override
    public void execute(Realm realm) {
        AnimeStore repository = (AnimeStore) this.repository;
        // In this path, the context field holds the string to store.
        String imageUploadStatus = (String) context;

        AnimeCursor anime = repository.findAnime(realm, animeId);
        // Nothing is written when the anime is not stored.
        if (anime != null) {
            anime.setCoverUrl(imageUploadStatus);
        }
    }

}
