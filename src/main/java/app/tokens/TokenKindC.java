/*
 * A marker type built on MarkerBase that offers three separate shared instances, compared by
 * identity.
 */
package app.tokens;

public final class TokenKindC extends MarkerBase {

    public static final TokenKindC instance = new TokenKindC();

    public static final TokenKindC instanceSecond = new TokenKindC();
    public static final TokenKindC instanceThird = new TokenKindC();
}
