/*
 * Holds one list entry: name, image URL or extensions, episode and date text, ids, kind, and the
 * favorite and seen flags. It also holds a Bitmap, a view type and two recorrido flags that
 * callers set after construction. The two id-based constructors share setCommonValues and differ
 * only in also setting img_extra and pos_extra. The name-and-image constructors set only name,
 * extCover and, in the longer one, type. They leave every other field at its Java default of null,
 * 0 or false.
 */
package app.model;

import android.graphics.Bitmap;

public final class AnimeEntry implements ExtItem {
    private boolean favorite;
    private String ext;
    private String extCover;
    private String date;
    private String img_url;
    private Bitmap image;
    private String name;
    private String episode;
    private int anime_id;
    private int id;
    private int seens;
    private int view_type;
    private int kind_content;
    private int mal_id;
    private boolean seen;
    private boolean recorrido_img;
    private boolean recorrido_data;
    private String img_extra;
    private int pos_extra;
    private String type;

    /**
     * Leaves img_extra null and pos_extra 0, unlike the fifteen-argument form.
     */
    public AnimeEntry(int id, String name, int seens, String img_url, String episode, String date, int anime_id, String ext, String extCover, boolean favorite, boolean seen, int kind_content, int mal_id) {
        setCommonValues(id, name, seens, img_url, episode, date, anime_id, ext, extCover, favorite, seen, kind_content, mal_id);
    }

    public AnimeEntry(int id, String name, int seens, String img_url, String episode, String date, int anime_id, String ext, String extCover, boolean favorite, boolean seen, int kind_content, String img_extra, int pos_extra, int mal_id) {
        setCommonValues(id, name, seens, img_url, episode, date, anime_id, ext, extCover, favorite, seen, kind_content, mal_id);
        this.img_extra = img_extra;
        this.pos_extra = pos_extra;
    }

    /**
     * An entry of a stored list (AnimeStore.getAnimeList, compact): its name and cover image.
     */
    public AnimeEntry(String name, String image) {
        this.name = name;
        this.extCover = image;
    }

    /**
     * The full form of a stored list entry, also read as an ExtItem by the favorites list; genres,
     * season and rating are shown by none of the lists it feeds.
     */
    public AnimeEntry(String name, String image, String type, String genres, String season, float rating) {
        this(name, image);
        this.type = type;
    }

    /**
     * Used by both id-based constructors. It also sets recorrido_img, recorrido_data and view_type
     * to false, false and 0, so each new entry starts with both recorrido flags clear and view
     * type 0.
     */
    private void setCommonValues(int id, String name, int seens, String img_url, String episode, String date, int anime_id, String ext, String extCover, boolean favorite, boolean seen, int kind_content, int mal_id) {
        this.img_url = img_url;
        this.name = name;
        this.episode = episode;
        this.date = date;
        this.id = id;
        this.anime_id = anime_id;
        this.kind_content = kind_content;
        this.seens = seens;
        recorrido_img = false;
        recorrido_data = false;
        view_type = 0;
        this.favorite = favorite;
        this.seen = seen;
        this.ext = ext;
        this.extCover = extCover;
        this.mal_id = mal_id;
    }

    public String getImgUrl() {
        return img_url;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getEpisode() {
        return episode;
    }

    public String getName() {
        return name;
    }

    public int getAnimeId() {
        return anime_id;
    }

    public boolean isRecorrido_img() {
        return recorrido_img;
    }

    public boolean isRecorrido_data() {
        return recorrido_data;
    }

    public int getSeens() {
        return seens;
    }

    /**
     * null until setImage is called; no constructor takes a Bitmap.
     */
    public Bitmap getImage() {
        return image;
    }

    public int getView_type() {
        return view_type;
    }

    public String getExt() {
        return ext;
    }

    public String getExtCover() {
        return extCover;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public boolean getSeen() {
        return seen;
    }

    public int getKind_content() {
        return kind_content;
    }

    /**
     * getExt1 returns extCover and getExt3 returns ext, the same values as getExtCover and getExt.
     */
    public String getExt1() {
        return extCover;
    }

    public String getExt3() {
        return ext;
    }

    /**
     * Set only by the six-argument name-and-image constructor; null for entries built any other
     * way.
     */
    public String getType() {
        return type;
    }

    public int getMalId() {
        return mal_id;
    }

    public void setRecorrido_img(boolean recorrido_img) {
        this.recorrido_img = recorrido_img;
    }

    public void setRecorrido_data(boolean recorrido_data) {
        this.recorrido_data = recorrido_data;
    }

    public void setView_type(int i) {
        view_type = i;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * img_extra and pos_extra are null and 0 unless the fifteen-argument constructor set them.
     */
    public String getImgExtra() {
        return img_extra;
    }

    public int getPosExtra() {
        return pos_extra;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setKind_content(int kind) {
        kind_content = kind;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setMalId(int mal_id) {
        this.mal_id = mal_id;
    }
}
