package app.model;

/**
 * One entry of a provider, link or option list: an id, the name shown, the player option code
 * (F0, F1C, FIRE, ...) and an optional link. Built in code or filled by Gson from the server's
 * option lists.
 */
public final class ProviderItem {
    private int id;
    private String name;
    private String option;
    private String link;

    public ProviderItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ProviderItem(int id, String name, String link) {
        this.id = id;
        this.name = name;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public String getLink() {
        return link;
    }
}
