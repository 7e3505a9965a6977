package app.model;

/**
 * One row of the bottom menu: the action it runs, its text, its icon and whether it is marked new.
 */
public final class MenuEntry {
    public final int action;
    public final String title;
    public final int iconRes;
    public final boolean isNew;

    public MenuEntry(int action, String title, int iconRes, boolean isNew) {
        this.action = action;
        this.title = title;
        this.iconRes = iconRes;
        this.isNew = isNew;
    }
}
