package app.data;

/**
 * One badge the user earned: its name and icon.
 */
public final class Badge {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
