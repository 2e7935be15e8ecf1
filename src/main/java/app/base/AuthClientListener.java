/*
 * Hands the outcome of creating the single-account MSAL client back to a LoginFragment. On success
 * it stores the client on the fragment and starts the Azure sign-in. On failure it logs the
 * exception and asks the fragment to show an error dialog.
 */
package app.base;

import app.res.StringRes;

import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import timber.log.Timber;

/**
 * Receives the interactive authentication client once it has been created.
 */

public class AuthClientListener implements IPublicClientApplication.ISingleAccountApplicationCreatedListener {

    public final LoginFragment owner;

    public AuthClientListener(LoginFragment owner){
        this.owner = owner;
    }

    @Override
    public void onCreated(ISingleAccountPublicClientApplication application) {
        Timber.i("Interactive authentication client created");
        LoginFragment owner = this.owner;
        // The client is assigned before sign-in starts, so the fragment already holds it when
        // signInWithAzure runs.
        owner.authClient = application;
        LoginFragment.signInWithAzure(owner);
    }

    @Override
    public void onError(MsalException exception) {
        Timber.e(exception, "Interactive authentication client creation failed");
        LoginFragment owner = this.owner;
        // Goes through BaseFragment.sendEvent, which forwards id -7, strId -1 and the message with
        // the true flag to the host's showDialogOfType.
        owner.sendEvent(-7, -1, owner.getString(StringRes.e_fetch_authentication_config_failed), true);
    }
}
