package app.episodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.AnimeCursor;
import app.model.DirectoryItem;
import app.model.EmissionItem;

/**
 * Realm transaction with two modes, chosen by the constructor:
 * <ul>
 *   <li>saving the anime of EmissionItem or DirectoryItem entries, starting at a position</li>
 *   <li>decoding a stored cover, banner or fanart image of an anime into a bitmap</li>
 * </ul>
 */
public final class ImageDownloader implements Realm.Transaction {

    public final AnimeStore repository;
    /**
     * An ArrayList of items in mode 0, or a Bitmap array in mode 1.
     */
    public final Object data;
    public final int id;
    public final int imageType;
    public final int mode;

    /**
     * Constructor for saving EmissionItem or DirectoryItem data.
     *
     * @param repository The AnimeStore repository managing data persistence
     * @param id The position of the first item to save
     * @param data The collection of items to process
     * @param imageType 1 for EmissionItem entries, 2 for DirectoryItem entries
     */
    public ImageDownloader(AnimeStore repository, int id, ArrayList<?> data, int imageType) {
        mode = 0;
        this.repository = repository;
        this.id = id;
        this.data = data;
        this.imageType = imageType;
    }

    /**
     * Constructor for decoding a stored anime image.
     *
     * @param repository The AnimeStore repository managing data persistence
     * @param id The anime ID to process
     * @param imageType 3 for the cover, 1 for the banner, 2 for the fanart
     * @param data Array to receive the decoded image
     */
    public ImageDownloader(AnimeStore repository, int id, int imageType, Bitmap[] data) {
        mode = 1;
        this.repository = repository;
        this.id = id;
        this.imageType = imageType;
        this.data = data;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Runs the operation selected by the constructor.
     *
     * @param realm The Realm instance on which the transaction is applied
     */
    @Override
    public void execute(Realm realm) {
        switch (mode) {
            case 0:
                saveAnimeInfo(realm);
                break;
            default:
                decodeImage(realm);
                break;
        }
    }

    private void saveAnimeInfo(Realm realm) {
        ArrayList<?> data = (ArrayList<?>) this.data;

        // Starts at position id, so an id at or past the list size saves nothing. A negative id
        // throws from get.
        for (int i = id; i < data.size(); i++) {
            Object object = data.get(i);
            ArrayList<String> animeInfo;

            // An item that does not match imageType falls through to the placeholder and is
            // skipped.
            if (imageType == 1 && object instanceof EmissionItem) {
                EmissionItem animeItem = (EmissionItem) object;
                animeInfo = new ArrayList<>(
                    Arrays.asList(
                        String.valueOf(animeItem.getId()),
                        animeItem.getNombre(),
                        animeItem.getExt())
                );
            } else if (imageType == 2 && object instanceof DirectoryItem) {
                DirectoryItem animeItem = (DirectoryItem) object;
                animeInfo = new ArrayList<>(
                    Arrays.asList(
                        String.valueOf(animeItem.getId()),
                        animeItem.getNombre(),
                        animeItem.getExt())
                );
            } else {
                // Id "0" marks no item, so the check below skips it.
                animeInfo = new ArrayList<>(
                    Arrays.asList("0", "", ""));
            }

            // Only positive ids are saved. The fourth argument is always empty, and the item's ext
            // goes last.
            if (Integer.parseInt(animeInfo.get(0)) > 0) {
                repository.saveAnime(
                    realm,
                    Integer.parseInt(animeInfo.get(0)),
                    animeInfo.get(1),
                    "",
                    animeInfo.get(2));
            }
        }
    }

    private void decodeImage(Realm realm) {
        int animeId = id;
        // Selects the image: 3 cover, 1 banner, 2 fanart. Any other value decodes nothing.
        int mode = imageType;
        Bitmap[] bitmap = (Bitmap[]) data;

        AnimeCursor anime = repository.findAnime(realm, animeId);
        if (anime != null) {
            if (mode == 3 && anime.hasCoverImage()
                || mode == 1 && anime.hasBanner()
                || mode == 2 && anime.hasFanart()) {
                // Only 3, 1 or 2 reach here, so the last branch is the fanart.
                byte[] bytes = mode == 3 ? anime.getCoverBytes()
                    : mode == 1 ? anime.getBannerBytes()
                    : anime.getFanartBytes();

                // Only slot 0 is written. When no image is decoded, the slot keeps its previous
                // value. decodeByteArray gives null for undecodable bytes.
                bitmap[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }

}
