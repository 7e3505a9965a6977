package dto;

/**
 * Reply to the access request: success 1 with the token to use.
 */
public final class AccessResponse {
    public int success;
    public String token;
    public String message;
}
