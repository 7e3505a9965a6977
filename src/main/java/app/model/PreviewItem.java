package app.model;

/**
 * One preview card: its index (or rating), title, image and the page it opens.
 */
public final class PreviewItem {
    public final int index;
    public final String title;
    public final String imageUrl;
    public final String link;

    public PreviewItem(int index, String title, String imageUrl, String link) {
        this.index = index;
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
