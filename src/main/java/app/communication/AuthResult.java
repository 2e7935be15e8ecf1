package app.communication;

import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;
import com.belroren.mcommons.model.User;

/**
 * The authenticated user and the expiration state of the user's password.
 */
public class AuthResult {

    public final User user;

    public final UserPasswordExpirationInfo expirationInfo;

    public AuthResult(User user, UserPasswordExpirationInfo expirationInfo) {
        this.user = user;
        this.expirationInfo = expirationInfo;
    }
}
