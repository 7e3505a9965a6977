/*
 * Holds one episode entry with its anime and episode ids and names, an image path suffix, a Bitmap
 * that can be replaced later and a recorrido flag that starts false.
 */
package app.model;

import android.graphics.Bitmap;

public final class EpisodeItem {
    private Bitmap image;
    private String img_url;
    private String episode_name;
    private String anime_name;
    private int anime_id;
    private int episode_id;
    private boolean recorrido;

    public EpisodeItem(int eId, int aId, String aName, String epName, Bitmap image, String imgUrl) {
        anime_id = aId;
        episode_id = eId;
        anime_name = aName;
        episode_name = epName;
        img_url = imgUrl;
        recorrido = false;
        // A null image leaves the field at its default null, the same result as assigning it.
        if (image != null)
            this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImgUrl() {
        // The path is keyed by anime_id, not the episode id: anime 7 with img_url "png" gives
        // "featureds/7.png".
        return "featureds/" + anime_id + "." + img_url;
    }

    public String getEpisodeName() {
        return episode_name;
    }

    public String getAnimeName() {
        return anime_name;
    }

    public int getEid() {
        return episode_id;
    }

    public int getAid() {
        return anime_id;
    }

    public boolean getRecorrido() {
        return recorrido;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setRecorrido(boolean recorrido) {
        this.recorrido = recorrido;
    }
}
