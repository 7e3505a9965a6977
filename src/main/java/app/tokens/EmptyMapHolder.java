/*
 * A marker type with a single shared instance, created once when the class is loaded.
 */
package app.tokens;

import java.util.HashMap;

import app.markers.BaseMarker;

public final class EmptyMapHolder extends BaseMarker implements Marker {

    public static final EmptyMapHolder instance = new EmptyMapHolder();

    static {
        new HashMap<>();
    }
}
