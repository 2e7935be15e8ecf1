package app.base;

import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import app.log.Logger;

/**
 * Signs the Azure AD account out once the client for the stored configuration exists; used when
 * the session's data is cleaned.
 */
public class AadSignOutListener implements IPublicClientApplication.ISingleAccountApplicationCreatedListener,
        ISingleAccountPublicClientApplication.SignOutCallback {

    public final BaseApplication app;

    public AadSignOutListener(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void onCreated(ISingleAccountPublicClientApplication application) {
        application.signOut(this);
    }

    @Override
    public void onSignOut() {
        Logger.info("AadSignOutListener", "Signed out of Azure AD");
    }

    @Override
    public void onError(MsalException exception) {
        Logger.exception("AadSignOutListener", "Azure AD sign out failed", exception);
    }
}
