/*
 * A marker type with three separate shared instances, each created once at class load and told
 * apart only by reference identity.
 */
package app.tokens;

import app.markers.BaseMarker;

public final class TokenKindB extends BaseMarker implements Marker {

    public static final TokenKindB instance = new TokenKindB();

    public static final TokenKindB instanceSecond = new TokenKindB();
    public static final TokenKindB instanceThird = new TokenKindB();
}
