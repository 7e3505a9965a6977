/*
 * Marker type with one shared instance, created when the class loads.
 */
package app.tokens;

import app.markers.BaseMarker;

public final class TokenKindH extends BaseMarker implements Marker {

    public static final TokenKindH instance = new TokenKindH();
}
