package app.tokens;

/**
 * Tags the marker kinds of this package; it has no members.
 */
public interface Marker {
}
