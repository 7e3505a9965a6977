package app.model;

import android.graphics.Bitmap;

/**
 * Row model for one directory entry, filled by Gson from the directory reply (img_url, nombre,
 * tipo, visitas, ext, kind_content, img_extra, pos_extra). view_type 1 marks a placeholder row;
 * the recorrido flags start false and image stays null until a bitmap is set.
 */
public final class DirectoryItem {
    private int id;
    private String nombre;
    private String tipo;
    private int visitas;
    private String img_url;
    private String ext;
    private int kind_content;
    private String img_extra;
    private int pos_extra;
    private Bitmap image;
    private int view_type;
    private boolean recorrido_img;
    private boolean recorrido_data;

    public DirectoryItem(int id, String nombre, String tipo, int visitas, String img_url, String ext, int kind_content, String img_extra, int pos_extra) {
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.visitas = visitas;
        this.img_url = img_url;
        this.ext = ext;
        this.kind_content = kind_content;
        this.img_extra = img_extra;
        this.pos_extra = pos_extra;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public int getVisitas() {
        return visitas;
    }

    /**
     * The stored path as the server sends it; the image loader puts the host in front.
     */
    public String getImgUrl() {
        return img_url;
    }

    public String getExt() {
        return ext;
    }

    public int getKind_content() {
        return kind_content;
    }

    public String getImgExtra() {
        return img_extra;
    }

    public int getPosExtra() {
        return pos_extra;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public boolean isRecorrido_img() {
        return recorrido_img;
    }

    public void setRecorrido_img(boolean recorrido_img) {
        this.recorrido_img = recorrido_img;
    }

    public boolean isRecorrido_data() {
        return recorrido_data;
    }

    public void setRecorrido_data(boolean recorrido_data) {
        this.recorrido_data = recorrido_data;
    }
}
