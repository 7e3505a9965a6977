package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One episode of an anime, filled by Gson from the episodes reply (id, name, release_date, seens,
 * seen). seen is the user's own mark; seens counts views.
 */
public final class Episode {
    private int id;
    private String name;
    @SerializedName("release_date")
    private String releaseDate;
    private int seens;
    private boolean seen;

    public Episode(int id, String name, String releaseDate, int seens) {
        this.id = id;
        this.name = name;
        this.releaseDate = releaseDate;
        this.seens = seens;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getSeens() {
        return seens;
    }

    public boolean getSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
