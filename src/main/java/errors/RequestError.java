package errors;

/**
 * A failed request: the HTTP code (0 when no reply came) and what the server or the connection
 * said.
 */
public final class RequestError {
    public final int code;
    public final String detail;

    public RequestError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }
}
