package auth;

/**
 * The login reply: the bearer token of the session.
 */
public final class TokenResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
