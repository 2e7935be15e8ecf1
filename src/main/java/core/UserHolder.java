package core;

import com.belroren.mcommons.model.User;

/**
 * Holds the user of the resumed session for code that has no access to the application.
 */
public final class UserHolder {

    public static volatile User user;

    private UserHolder() {
    }

    public static void setUser(User user) {
        UserHolder.user = user;
    }
}
