/*
 * A marker type built on the common base marker, exposing one shared instance that is created once
 * when the class loads.
 */
package app.tokens;

import app.markers.BaseMarker;

public final class LongBounds extends BaseMarker implements Marker {

    public static final LongBounds instance = new LongBounds();

    static {
        // The parsed bounds are not stored.
        Long.parseLong("-549755813888");
        Long.parseLong("549755813887");
    }
}
