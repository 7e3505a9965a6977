package app.data;

/**
 * The main API's plain reply to an action: success is 1 when it was done, message says why not.
 */
public final class ApiResponse {
    public int success;
    public String message;
}
