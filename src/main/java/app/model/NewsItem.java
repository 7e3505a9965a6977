/*
 * Holds one news entry: title, description, link, kind, and episode and anime ids. It is built
 * either from all values or as an empty default.
 */
package app.model;

public final class NewsItem {
    private Long _id;
    private String description;
    private int id_anime;
    private int id_ep;
    private int kind;
    private String link;
    private String title;

    public NewsItem(int id_ep, String title, String description, int kind, int id_anime, String link) {
        this.title = title;
        this.kind = kind;
        this.description = description;
        this.id_ep = id_ep;
        this.id_anime = id_anime;
        this.link = link;
    }

    /**
     * Text fields become "" and kind and id_ep 0, while id_anime keeps its default 0 and _id stays
     * null.
     */
    public NewsItem() {
        title = "";
        kind = 0;
        description = "";
        id_ep = 0;
        link = "";
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the episode id, not _id. No constructor or method here sets _id, so get_id returns
     * null for these objects.
     */
    public int getId() {
        return id_ep;
    }

    public int getId_anime() {
        return id_anime;
    }

    public int getKind() {
        return kind;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public Long get_id() {
        return _id;
    }
}
