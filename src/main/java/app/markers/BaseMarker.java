package app.markers;

/**
 * Parent of the marker kinds that share no behaviour beyond being a distinct object.
 */
public abstract class BaseMarker {
}
