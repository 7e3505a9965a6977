/*
 * Marker type holding a single shared instance that is built once at class load.
 */
package app.tokens;

import app.markers.BaseMarker;

public final class TokenKindI extends BaseMarker implements Marker {

    public static final TokenKindI instance = new TokenKindI();
}
