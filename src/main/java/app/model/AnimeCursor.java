/*
 * Plain Realm model: private fields with getter and setter pairs. On a managed instance these read
 * and write the database directly, so setters must run inside a Realm write transaction. Several
 * getters expose one field under two names, and each cached image's byte array has a separate
 * boolean recording whether it is present. The fields source, source_type, ext, cover_url and
 * dropped have setters but no getters here, and episodes_number has a getter but no setter.
 */
package app.model;

import io.realm.RealmObject;

/**
 * The stored state of one anime in the local Realm database: its details from the anime reply, the
 * user's flags (favorite, follow, watch_after, seen, dropped, queried by these names) and three cached
 * images. The images are keyed by kind as AnimeStore saves them: 1 thumbnail (read back as the banner),
 * 2 cover (read back as the fanart), 3 detail image (read back as the cover image).
 */
public class AnimeCursor extends RealmObject {
    /**
     * The field names are the stored column names, so renaming any of them changes the Realm
     * schema and needs a migration.
     */
    private int id;
    private String name;
    private String alternative_name;
    private String japanese_name;
    private String synopsis;
    private String type;
    private String start_date;
    private String end_date;
    private String duration;
    private String genres;
    private String season;
    private String seens;
    private int episodes_number;
    private int mal_id;
    private String studios;
    /**
     * Kept as an int, not a boolean, and read and written as an int.
     */
    private int has_oped;
    private String sequel;
    private int sequel_id;
    private String prequel;
    private int prequel_id;
    private float rating;
    private int kind_content;
    /**
     * Stored as a long, unlike start_date and end_date, which are strings.
     */
    private long next_episode_date;
    private long last_episode_date;
    private String status;
    private String source;
    private int source_type;
    private String image;
    private String ext;
    /**
     * Read back through getPromotionalExt.
     */
    private String ext_cover;
    private int pos_extra;
    private String img_extra;
    private String cover_url;
    private boolean info_loaded;
    /**
     * The byte array and has_thumbnail are set by separate setters, so they match only when a
     * caller sets both. Read back through getBannerBytes and hasBanner.
     */
    private byte[] thumbnail;
    private boolean has_thumbnail;
    /**
     * Read back through getFanartBytes, with has_cover read by hasFanart.
     */
    private byte[] cover;
    private boolean has_cover;
    /**
     * Read back through getCoverBytes, with has_detail_image read by hasCoverImage.
     */
    private byte[] detail_image;
    private boolean has_detail_image;
    private boolean favorite;
    private boolean follow;
    private boolean watch_after;
    private boolean seen;
    /**
     * An int, unlike the other four user flags, which are booleans.
     */
    private int dropped;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlternativeName() {
        return alternative_name;
    }

    public void setAlternativeName(String alternative_name) {
        this.alternative_name = alternative_name;
    }

    public String getJapaneseName() {
        return japanese_name;
    }

    public void setJapaneseName(String japanese_name) {
        this.japanese_name = japanese_name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        return start_date;
    }

    /**
     * A second name for start_date, so it always returns the same value as getStartDate.
     */
    public String getReleaseDate() {
        return start_date;
    }

    public void setStartDate(String start_date) {
        this.start_date = start_date;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String end_date) {
        this.end_date = end_date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGenres() {
        return genres;
    }

    /**
     * A second name for genres, returning the same value as getGenres.
     */
    public String getGenre() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeens() {
        return seens;
    }

    public void setSeens(String seens) {
        this.seens = seens;
    }

    /**
     * There is no setter for episodes_number in this class, so a new unmanaged object reads 0
     * here.
     */
    public int getEpisodesNumber() {
        return episodes_number;
    }

    public int getMalId() {
        return mal_id;
    }

    public void setMalId(int mal_id) {
        this.mal_id = mal_id;
    }

    /**
     * Reads the studios field, despite the singular name.
     */
    public String getStudio() {
        return studios;
    }

    public void setStudios(String studios) {
        this.studios = studios;
    }

    public int getHasOped() {
        return has_oped;
    }

    public void setHasOped(int has_oped) {
        this.has_oped = has_oped;
    }

    public String getSequel() {
        return sequel;
    }

    public void setSequel(String sequel) {
        this.sequel = sequel;
    }

    public int getSequelId() {
        return sequel_id;
    }

    public void setSequelId(int sequel_id) {
        this.sequel_id = sequel_id;
    }

    public String getPrequel() {
        return prequel;
    }

    public void setPrequel(String prequel) {
        this.prequel = prequel;
    }

    public int getPrequelId() {
        return prequel_id;
    }

    public void setPrequelId(int prequel_id) {
        this.prequel_id = prequel_id;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getKindContent() {
        return kind_content;
    }

    public void setKindContent(int kind_content) {
        this.kind_content = kind_content;
    }

    public long getNextEpisodeDate() {
        return next_episode_date;
    }

    public void setNextEpisodeDate(long next_episode_date) {
        this.next_episode_date = next_episode_date;
    }

    public long getLastEpisodeDate() {
        return last_episode_date;
    }

    public void setLastEpisodeDate(long last_episode_date) {
        this.last_episode_date = last_episode_date;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns status, the same value as getStatus.
     */
    public String getReleaseText() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceType(int source_type) {
        this.source_type = source_type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Returns ext_cover, the value stored by setExtCover.
     */
    public String getPromotionalExt() {
        return ext_cover;
    }

    public void setExtCover(String ext_cover) {
        this.ext_cover = ext_cover;
    }

    public int getPosExtra() {
        return pos_extra;
    }

    public void setPosExtra(int pos_extra) {
        this.pos_extra = pos_extra;
    }

    public String getImgExtra() {
        return img_extra;
    }

    public void setImgExtra(String img_extra) {
        this.img_extra = img_extra;
    }

    public void setCoverUrl(String cover_url) {
        this.cover_url = cover_url;
    }

    /**
     * Reads info_loaded, which is false until setInfoLoaded(true) is called.
     */
    public boolean hasInfo() {
        return info_loaded;
    }

    public void setInfoLoaded(boolean info_loaded) {
        this.info_loaded = info_loaded;
    }

    /**
     * Returns the thumbnail bytes stored by setThumbnail.
     */
    public byte[] getBannerBytes() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean hasBanner() {
        return has_thumbnail;
    }

    public void setHasThumbnail(boolean has_thumbnail) {
        this.has_thumbnail = has_thumbnail;
    }

    public byte[] getFanartBytes() {
        return cover;
    }

    public void setCover(byte[] cover) {
        this.cover = cover;
    }

    public boolean hasFanart() {
        return has_cover;
    }

    public void setHasCover(boolean has_cover) {
        this.has_cover = has_cover;
    }

    public byte[] getCoverBytes() {
        return detail_image;
    }

    public void setDetailImage(byte[] detail_image) {
        this.detail_image = detail_image;
    }

    public boolean hasCoverImage() {
        return has_detail_image;
    }

    public void setHasDetailImage(boolean has_detail_image) {
        this.has_detail_image = has_detail_image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isWatchAfter() {
        return watch_after;
    }

    public void setWatchAfter(boolean watch_after) {
        this.watch_after = watch_after;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setDropped(int dropped) {
        this.dropped = dropped;
    }
}
