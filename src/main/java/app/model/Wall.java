package app.model;

/**
 * One wallpaper of the explore list, filled by Gson; url is the image path the loader resolves.
 */
public final class Wall {
    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
