/*
 * Marker type derived from MarkerBase that exposes one shared instance.
 */
package app.tokens;

public final class TokenKindK extends MarkerBase {

    public static final TokenKindK instance = new TokenKindK();
}
