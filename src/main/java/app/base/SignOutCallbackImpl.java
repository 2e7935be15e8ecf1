/*
 * Finishes the retry path of InteractiveAuthCallback.onError: after a successful sign-out it
 * starts signInWithAzure again for the same fragment, while a failed sign-out is only logged and
 * ends the retry.
 */
package app.base;

import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import timber.log.Timber;

public class SignOutCallbackImpl implements ISingleAccountPublicClientApplication.SignOutCallback {

    public final LoginFragment host;

    public SignOutCallbackImpl(LoginFragment host) {
        this.host = host;
    }

    @Override
    public void onError(MsalException exception) {
        Timber.e( exception, "Interactive sign out failed" );
    }

    @Override
    public void onSignOut() {
        LoginFragment.signInWithAzure( host );
    }
}
