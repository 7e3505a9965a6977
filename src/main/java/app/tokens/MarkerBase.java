/*
 * Abstract base for marker types that adds no members beyond the Marker interface.
 */
package app.tokens;

public abstract class MarkerBase implements Marker {
}
