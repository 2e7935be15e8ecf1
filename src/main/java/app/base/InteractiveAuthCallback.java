/*
 * MSAL interactive sign-in callback for LoginFragment. Cancel only logs. An error signs out when
 * an auth client exists, and SignOutCallbackImpl then calls signInWithAzure again, so each failure
 * leads to another attempt. Success extracts the user and access token and starts the login fetch.
 */
package app.base;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.belroren.mcommons.activity.AuthenticationActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;
import timber.log.Timber;

public class InteractiveAuthCallback implements AuthenticationCallback {

    public final LoginFragment host;

    public InteractiveAuthCallback(LoginFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel() {
        Timber.i( "Interactive authentication cancelled" );
    }

    @Override
    public void onError(MsalException exception) {
        Timber.i( "Interactive authentication failed (%s) trying to sign out first", exception.getMessage() );

        if (host.authClient != null) {
            host.authClient.signOut(new SignOutCallbackImpl(host));
        }
    }

    @Override
    public void onSuccess(IAuthenticationResult authenticationResult) {
        Timber.i("Interactive authentication successful");
        String user = LoginFragment.extractUsername( authenticationResult );
        String token = authenticationResult.getAccessToken();

        // The host must be a BaseLoginActivity; its back and offline settings are passed on to
        // fetchData.
        boolean changeCompany = ((BaseLoginActivity) host.host).isBackEnabled();
        boolean offlineMode = ((BaseLoginActivity) host.host).isOfflineMode();

        // The code passed to fetchData depends on whether the host is an AuthenticationActivity.
        int yearCode = (host.host instanceof AuthenticationActivity) ?
                -2130706422 : -2130706424;

        host.fetchData(true, yearCode, Preferences.getDomain(host.getContext()), changeCompany, offlineMode, token, user);
    }
}
