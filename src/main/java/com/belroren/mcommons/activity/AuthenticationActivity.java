/*
 * Re-authentication screen for the user who owns the current session. It keeps that user's id
 * across recreation and shows a login fragment whose prompt depends on the Azure AD preference.
 * For one call hint, fetchData logs the same user in again and carries over company, personnel and
 * kco data into the refreshed session. Other calls go to the base login flow. startSession just
 * closes the screen, and most base-class hooks return fixed values or do nothing.
 */
package com.belroren.mcommons.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import app.util.Utils;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.User;

import app.res.StringRes;
import app.res.ViewIds;
import app.base.BaseApplication;
import app.base.BaseLoginActivity;
import app.base.LoginFragment;
import app.communication.AuthResult;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import timber.log.Timber;

public class AuthenticationActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
        extends BaseLoginActivity<T, U>
{
    /**
     * getUsername returns this id to the login flow, so it must survive activity recreation.
     */
    public String currentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A saved id takes priority over the session user when the activity is recreated.
        if (savedInstanceState != null)
        {
            currentUserId = savedInstanceState.getString("currentUserId");
        }
        else
        {
            M1xWebServiceUser sessionUser = application.getSessionUser();
            if (sessionUser != null)
            {
                currentUserId = sessionUser.id;
            }
            else
            {
                Logger.log("AuthenticationActivity", "Not valid user");
                // Without a session user there is nobody to re-authenticate, so the app restarts
                // and this screen closes.
                application.restartApp();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();
        // Back only pops fragments and never closes the activity by itself.
        fm.popBackStackImmediate();
    }

    @Override
    public boolean isBackEnabled()
    {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("currentUserId", currentUserId);
    }

    @Override
    public boolean supportsSessionTracking()
    {
        return false;
    }

    @Override
    public String getUsername()
    {
        return currentUserId;
    }

    @Override
    public boolean isKcoUnset()
    {
        return false;
    }

    @Override
    public void prepareCall(Object... args)
    {

    }

    @Override
    public void resetKco()
    {

    }

    @Override
    public void openPreferences()
    {

    }

    @Override
    public boolean isOfflineMode()
    {
        return false;
    }

    @Override
    public List<Company> getCompanies()
    {
        return Collections.emptyList();
    }

    @Override
    public void setKco(int kco)
    {

    }

    @Override
    public CommunicationResult fetchData(Object... args)
    {
        // args[0] chooses the path; the re-login path then expects userId, password, domain, an
        // Azure AD flag and a save-credentials flag at indices 1 to 5, and wrong types throw
        // ClassCastException.
        int callHint = (int) args[0];
        CommunicationResult result;
        // Re-login of the user that owns the current session
        if (callHint != -2130706431)
        {
            result = super.fetchData(args);
        }
        else
        {
            String userId = (String) args[1];
            String password = (String) args[2];
            String domain = (String) args[3];
            boolean azureAd = (boolean) args[4];
            boolean saveCredentials = (boolean) args[5];

            User currentUser = model.currentUser;
            if (currentUser == null)
            {
                throw new IllegalStateException("The is not current initialize user");
            }
            int oldKco = currentUser.kco;
            String oldId = currentUser.id;
            PersonnelData oldPersonnelData = currentUser.personnelData;
            List<Company> oldCompanies = currentUser.kcos;

            // Ids are compared case-insensitively, and a login as any other user is rejected
            // before contacting the model.
            if (!oldId.equalsIgnoreCase(userId))
            {
                throw new IllegalArgumentException("The is not current user has a different id");
            }

            result = model.loginWithPassword(userId, password, domain, azureAd, saveCredentials);

            // Success is judged only by the result carrying data.
            boolean sucess = result.data != null;
            if (sucess)
            {
                final User user = ((AuthResult) result.data).user;
                // The previous user's kco, personnel data and company list are copied onto the new
                // user, and requireNonNull throws if either list or data was missing.
                user.kco = oldKco;

                user.personnelData = Objects.requireNonNull(oldPersonnelData);
                user.kcos = Objects.requireNonNull(oldCompanies);

                model.application.updateSession(user);
                Timber.tag("CommunicationHelper").d("Updating current session");
            }
            else
            {
                Timber.tag("CommunicationHelper").d("Fail to updating current session");
                ArrayList<DataException> errors = new ArrayList<>();
                Utils.addTypeOneEntry(errors);
                // The login's own errors are replaced by the list that Utils.addTypeOneEntry
                // fills.
                result.errors.clear();
                result.errors.addAll(errors);
            }
        }
        return result;
    }

    @Override
    public boolean hidesPrivacyPolicy()
    {
        return true;
    }

    @Override
    public void startSession()
    {
        // Finishing returns to the screen that asked for re-authentication instead of starting a
        // new session.
        finish();
    }

    @Override
    public void showLoginFragment(int stringResId)
    {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        int textToDisplay;
        if (Preferences.isAzureAd(this))
        {
            textToDisplay = StringRes.session_not_valid_sign_in;
        }
        else
        {
            textToDisplay = StringRes.session_not_valid_re_enter;
        }
        LoginFragment loginFragment = LoginFragment.newInstance(textToDisplay, true);
        // Replacing the placeholder with the "LoginFragment" tag keeps at most one login fragment
        // in it.
        fTransaction.replace(ViewIds.mcm_login_placeholder, loginFragment, "LoginFragment");
        fTransaction.commit();
    }

    @Override
    public void openChangePassword()
    {
        // The session user is cached on the application before the password change screen opens.
        application.cachedUser = application.getSessionUser();
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    public void onSessionReady()
    {
    }
}
