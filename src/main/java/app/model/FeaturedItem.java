/*
 * Holds one featured entry: id, display name, kind, type text, the img_extra and pos_extra pair,
 * an image path suffix and a Bitmap set after construction.
 */
package app.model;

import android.graphics.Bitmap;

public final class FeaturedItem {
    private Bitmap image;
    private String img_url;
    private String nombre;
    private boolean recorrido_img;
    private int id;
    private int kind;
    private int pos_extra;
    private String img_extra;
    private String tipo;

    public FeaturedItem(int id, String nombre, Bitmap image, String img_url, int k, String img_extra, int pos_extra, String tip) {
        this.img_url = img_url;
        this.nombre = nombre;
        // recorrido_img always starts false and changes only through setRecorrido_img.
        recorrido_img = false;
        this.id = id;
        kind = k;
        this.img_extra = img_extra;
        this.pos_extra = pos_extra;
        tipo = tip;
    }

    /**
     * null until setImage is called.
     */
    public Bitmap getImage() {
        return image;
    }

    public String getImgUrl() {
        // Same path scheme as EpisodeItem, keyed by this item's own id: id 3 with img_url "jpg"
        // gives "featureds/3.jpg".
        return "featureds/" + id + "." + img_url;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isRecorrido_img() {
        return recorrido_img;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setRecorrido_img(boolean recorrido_img) {
        this.recorrido_img = recorrido_img;
    }

    public int getKind() {
        return kind;
    }

    public int getId() {
        return id;
    }

    public int getPosExtra() {
        return pos_extra;
    }

    public String getImgExtra() {
        return img_extra;
    }

    public String getTipo() {
        return tipo;
    }
}
