package app.model;

import android.graphics.Bitmap;

/**
 * Row model for one anime on air, filled by Gson from the emission reply (img_url, nombre, tipo,
 * ext, dayOfWeek). view_type 1 marks a placeholder row; the recorrido flags start false and image
 * stays null until a bitmap is set.
 */
public final class EmissionItem {
    private int id;
    private String nombre;
    private String tipo;
    private int visitas;
    private String img_url;
    private String ext;
    private String dayOfWeek;
    private Bitmap image;
    private int view_type;
    private boolean recorrido_img;
    private boolean recorrido_data;

    public EmissionItem(int id, String nombre, String tipo, int visitas, String img_url, String ext) {
        this.id = id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.visitas = visitas;
        this.img_url = img_url;
        this.ext = ext;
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

    /**
     * The stored path as the server sends it; the image loader puts the host in front.
     */
    public String getImgUrl() {
        return img_url;
    }

    public String getExt() {
        return ext;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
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
