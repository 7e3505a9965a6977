/*
 * Marker type on MarkerBase with two separate shared instances, compared by identity.
 */
package app.tokens;

public final class TokenKindD extends MarkerBase {

    public static final TokenKindD instance = new TokenKindD();

    public static final TokenKindD instanceSecond = new TokenKindD();
}
