package app.data;

/**
 * One award of the store (or one the user owns): its price in coins, whether it is limited (1)
 * and its image.
 */
public final class Award {
    private int id;
    private String name;
    private String description;
    private int price;
    private int limited;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getLimited() {
        return limited;
    }

    public String getUrl() {
        return url;
    }
}
