package model;

import app.data.UserProfile;

/**
 * The profile reply: the user under "user".
 */
public final class UserResponse {
    private UserProfile user;

    public UserProfile getUser() {
        return user;
    }
}
