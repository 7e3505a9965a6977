package app.model;

/**
 * An entry of a stored anime list as the favorites list reads it (AnimeEntry built by
 * AnimeStore.getAnimeList): ext1 and ext3 are its two image extensions, ext1 first when present;
 * type is the content kind.
 */
public interface ExtItem {
    int getId();

    String getName();

    String getExt1();

    String getExt3();

    String getType();
}
