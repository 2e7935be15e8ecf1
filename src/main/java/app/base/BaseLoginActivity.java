/*
 * Hosts the login screen. It restores the remembered username, vector and encrypted password from
 * preferences, then either starts a session for a user passed in the intent or shows the login
 * fragment. A layout listener hides the logo and title while the soft keyboard takes up space.
 * fetchData dispatches on an integer op code in args[0] to the model's login, token re-login,
 * definitions, term code, password and host file calls. startSession wraps the shared user field
 * in a new session, re-arms the idle timer and hands control to the subclass through
 * onSessionReady.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.communication.AuthResult;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.communication.DataException;
import app.log.Logger;
import app.util.Utils;

import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import timber.log.Timber;

/**
 * T types the model helper that fetchData calls, and U types the application. As the back-stack
 * listener, this activity ends the session once the fragment back stack is empty.
 */
public abstract class BaseLoginActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U> implements FragmentManager.OnBackStackChangedListener {

    /**
     * Runs on every global layout pass of the screen's view tree. It toggles logo and title
     * visibility by estimating keyboard height, and either view may be null, in which case it is
     * skipped.
     */
    public static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public final View title;
        public final View logo;
        public final View screen;

        public KeyboardLayoutListener(final View screen, final ImageView logo, final View title) {
            this.screen = screen;
            this.logo = logo;
            this.title = title;
        }

        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            screen.getWindowVisibleDisplayFrame(r);
            final int screenHeight = screen.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            final int keypadHeight = screenHeight - r.bottom;

            Logger.trace();

            // Example: a root height of 2000 px and a visible frame bottom at 1200 give a
            // keypadHeight of 800, which is above the 300 px threshold, so both views hide. A
            // bottom at 1900 gives 100, so they show.
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                if (logo != null) {
                    logo.setVisibility(View.GONE);
                }

                if (title != null) {
                    title.setVisibility(View.GONE);
                }

            } else {
                if (title != null) {
                    title.setVisibility(View.VISIBLE);
                }

                if (logo != null) {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * onCreate decodes this field and userVector from Base64 (NO_WRAP) strings in the default
     * shared preferences. username, by contrast, comes from this activity's private preferences.
     */
    public byte[] userEncPassword;
    public String username;
    /**
     * The shared user state. It is set from the intent extra, restored from saved state, and
     * changed in place by setKco and resetKco. getCompanies, isKcoUnset, setKco and resetKco all
     * dereference it, so it must be set before they are called.
     */
    public User user;
    public byte[] userVector;
    public TextView titleView;
    /**
     * The instance is kept so onDestroy can remove the same listener it registered.
     */
    public KeyboardLayoutListener layoutListener;
    public View loginScreen;

    public String getUsername() {
        return username;
    }

    @Override
    public boolean handleEvent(final int eventId, final int resultCode, final Object data) {
        return false;
    }

    @Override
    public CommunicationResult fetchData(Object... args) {
        final int op = (int) args[0];
        CommunicationResult result = null;
        switch (op) {
            case -2130706431:
                result = model.loginWithPassword((String) args[1], (String) args[2], (String) args[3],
                        (boolean) args[4], (boolean) args[5]);
                break;
            case -2130706429:
                result = model.fetchDefinitions(false);
                // Config values are reloaded only when the definitions fetch fails, so cached
                // values apply. On success nothing is reloaded here.
                if (!result.isSuccess()) {
                    application.loadConfigValues();
                }
                break;
            case -2130706427:
                result = model.fetchTermCodes(false);
                break;
            case -2130706424:
                result = model.loginWithToken((String) args[1], (boolean) args[2],
                        (boolean) args[3], (String) args[4], (String) args[5]);
                break;
            case -2130706426:
                result = model.submitNewPassword((String) args[1]);
                break;
            case -2130706423:
                final T commHelper = model;
                // Wraps the master host file, fetched through a static helper with the model's
                // application, in a new result.
                result = new CommunicationResult(CommunicationHelper.fetchMasterHostFile(commHelper.application));
                break;
            case -2130706422:
                final T helper = model;
                final String newUsername = (String) args[1];
                final boolean isKcoDefined = (boolean) args[2];
                final boolean correctKco = (boolean) args[3];
                final String localUsername = (String) args[4];
                final String localPass = (String) args[5];

                // Token re-login. The current user's kco, personnel data and company list are
                // captured before the call and copied onto the returned user afterwards. Without a
                // current user, this branch throws instead of returning a result.
                final User currentUser = helper.currentUser;
                if (currentUser == null) {
                    throw new IllegalStateException("The is not current initialize user");
                }

                final int kco = currentUser.kco;
                final PersonnelData pData = currentUser.personnelData;
                final List<Company> kcoList = currentUser.kcos;

                result = helper.loginWithToken(newUsername, isKcoDefined, correctKco, localUsername, localPass);

                // Null data means re-authentication failed. The result's errors are replaced by
                // whatever Utils.addTypeOneEntry puts in a new list, so callers see that entry
                // instead of the original errors.
                if (result.data == null) {
                    Timber.tag("CommunicationHelper").w("User fail to re-authenticate");
                    final List<DataException> errors = new ArrayList<>();
                    Utils.addTypeOneEntry(errors);
                    result.getErrors().clear();
                    result.getErrors().addAll(errors);
                } else {
                    // Restore data
                    final User user = ((AuthResult) result.data).user;
                    user.kco = kco;
                    Preferences.requireNonNull(pData);
                    user.personnelData = pData;
                    Preferences.requireNonNull(kcoList);
                    user.kcos = kcoList;
                    // The restored user is passed to the application's updateSession.
                    helper.application.updateSession(user);
                    Timber.tag("CommunicationHelper").d("Updating current session");
                }
                break;
            default:
                Logger.info("BaseLoginActivity", "Invalid fetch request type");
                break;
        }
        return result;
    }

    public List<Company> getCompanies() {
        return user.kcos;
    }

    public void openPreferences() {
        startActivity(new Intent(application, PreferencesActivity.class));
    }

    public boolean isKcoUnset() {
        return user.kco == -1;
    }

    public abstract void onSessionReady();

    public void startSession() {
        Logger.debug("BaseApplication", "Start session", null);
        // The new CrmSession, with a random UUID and the current time, is assigned to the
        // application's session field inside the saveSession call. That assignment is why the next
        // line reads it back from application.session.
        application.saveSession(((BaseApplication) application).session = new CrmSession(UUID.randomUUID().toString(),
                System.currentTimeMillis(), user));
        final Session session = application.session;
        final BaseApplication.SessionPropertyListener listener = application.new SessionPropertyListener();
        // The property listener is attached before anything else touches the session. The login
        // activity is reported only when logging is enabled and the session is active.
        session.pCSupport.addPropertyChangeListener(listener);
        if (BaseApplication.loggingEnabled && application.isSessionActive()) {
            final String sessionInfo = Utils.getSessionInfo(application);
            application.commHelper.sendUserActivity("Login", sessionInfo);
        }
        application.hasPreviousSession = true;
        application.setCrashContext();
        // Marks the idle timer enabled but not started. BaseStartActivity sets started to true on
        // launch, so this resets that state for the new session before onSessionReady runs.
        final IdleTimeoutManager timeoutManager = application.sessionTimer;
        if (timeoutManager != null) {
            timeoutManager.enabled = true;
            timeoutManager.started = false;
        }
        onSessionReady();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Resize mode shrinks the window's visible display frame when the keyboard opens, and that
        // shrink is what KeyboardLayoutListener measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.mcm_login_activity);

        username = getPreferences(Context.MODE_PRIVATE).getString("username", "");
        userVector = Base64.decode(
                PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext())
                        .getString("userVector", ""), Base64.NO_WRAP);
        userEncPassword = Base64.decode(
                PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext())
                        .getString("userEncPassword", ""), Base64.NO_WRAP);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        final ImageView logo;

        loginScreen = findViewById(ViewIds.login_screen);

        logo = (ImageView) findViewById(ViewIds.mcm_login_logo);

        titleView = findViewById(ViewIds.mcm_login_title);

        final TextView policy = findViewById(ViewIds.mcm_login_privacy_policy);

        // The same hidesPrivacyPolicy value is later passed to each LoginFragment. When the policy
        // view is shown, its links become clickable.
        if (hidesPrivacyPolicy()) {
            policy.setVisibility(View.GONE);
        } else {
            policy.setVisibility(View.VISIBLE);
            // redirect link clicks into browser
            policy.setMovementMethod(LinkMovementMethod.getInstance());
        }

        layoutListener = new KeyboardLayoutListener(loginScreen, logo, titleView);
        // Registered on the login screen's tree and removed in onDestroy.
        loginScreen.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
        final Intent intent = getIntent();

        // There are three start paths. A user in the intent starts a session at once. A first
        // creation with no saved state shows the login fragment with result code 0. A recreation
        // restores the user under the key "user", and the fragment manager restores the fragment
        // itself.
        final User user = (User) intent.getSerializableExtra("USER_ARG");

        if (user != null) {
            this.user = user;
            startSession();
        } else if (savedInstanceState == null) {
            showLoginFragment(0);
        } else {
            this.user = (User) savedInstanceState.getSerializable("user");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginScreen.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the end of onCreate, which reads the same key.
        outState.putSerializable("user", user);
    }

    @Override
    public void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            Logger.info("BaseLoginActivity", "No title view");
        }
    }

    public void setKco(final int code) {
        user.kco = code;
    }

    public void resetKco() {
        // Puts back the user's default company code.
        user.kco = user.defaultKco;
    }

    /**
     * Replaces the placeholder's content with a new LoginFragment tagged "LoginFragment". The
     * transaction is not added to the back stack.
     */
    public void showLoginFragment(final int resultCode) {

        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        final Fragment fragment = LoginFragment.newInstance(resultCode, hidesPrivacyPolicy());

        transaction.replace(ViewIds.mcm_login_placeholder, fragment, "LoginFragment");

        transaction.commit();
    }

    /**
     * hidesPrivacyPolicy, isBackEnabled, runPendingAction, isOfflineMode and isRememberUser below
     * are defaults that subclasses may override.
     */
    public boolean hidesPrivacyPolicy() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public void openChangePassword() {
        // The user reaches the change-password screen through the application's cachedUser field,
        // not the intent.
        application.cachedUser = user;
        final Intent intent = new Intent(this,
                ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void runPendingAction() {
        // nothing
    }

    @Override
    public void onBackStackChanged() {
        // When the back stack count drops to zero, application.endSession runs. This covers
        // popping the last stacked entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            application.endSession();
        }
    }

    @Override
    public boolean supportsSessionTracking() {
        return false;
    }

    @Override
    public void checkBiometricSetup() {
        // false
    }

    public boolean isOfflineMode(){
        return false;
    }

    public boolean isRememberUser() {
        return false;
    }
}
