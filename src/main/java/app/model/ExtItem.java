package app.model;

/**
 * One featured entry of the home reply, filled by Gson: ext1 and ext3 are the extensions of its
 * two image sizes; type is the content kind.
 */
public final class ExtItem {
    private int id;
    private String name;
    private String ext1;
    private String ext3;
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt3() {
        return ext3;
    }

    public String getType() {
        return type;
    }
}
