package text;

/**
 * Builds preference keys and query parts by joining their pieces, e.g. ("wall_", 5) gives "wall_5".
 */
public final class KeyNames {

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(String prefix, int id) {
        return concat(prefix, id);
    }
}
