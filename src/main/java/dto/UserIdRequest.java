package dto;

/**
 * JSON body of the access request: the user's id.
 */
public final class UserIdRequest {
    public final String user_id;

    public UserIdRequest(String userId) {
        this.user_id = userId;
    }
}
