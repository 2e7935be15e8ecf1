/*
 * Shows the login form and drives sign-in by username and password, by Azure AD, or by a biometric
 * prompt, passing each result on to the host login activity. attemptLogin checks the domain and
 * the fields, then calls fetchData. handleEvent receives the outcome, stores the user id, checks
 * whether the password has expired, and then hands off to continueLogin. continueLogin either
 * starts the session or asks the user to pick a company first. Arguments set by newInstance turn
 * on re-login mode, which hides the menu, shows logout and locks the username. In that mode, a
 * session user with an empty stored password sees only the Azure button. Biometric login depends
 * on the default shared preferences key "touchIdEnabled" holding the enabled code.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricPrompt.PromptInfo;
import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;

import app.R;
import app.communication.AuthResult;
import app.log.Logger;
import app.widget.TextWatcherAdapter;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.common.internal.cache.SchemaUtil;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import timber.log.Timber;

/**
 * A {@code BaseFragment} containing the login form used to authenticate the user.
 *
 * @see BaseLoginActivity
 */
public class LoginFragment
        extends BaseFragment<BaseLoginActivity<?, ?>>
        implements View.OnClickListener, TextView.OnEditorActionListener
{

    /**
     * The message id to display, if any.
     */
    public int message;

    /**
     * Whether the user is logging in again.
     * <p>
     * Enabling this behavior locks the username field.
     */
    public boolean reLogin;

    /**
     * Whether the user has logged-in already and may choose to log out.
     */
    public boolean logoutVisible;

    /**
     * Whether this instance has a menu.
     */
    public boolean hasMenu = true;

    /**
     * Whether to display the username only, disabling edition.
     */
    public boolean lockUsername;


    //user input
    public EditText usernameField;
    public EditText passwordField;

    /**
     * Hold the values captured by attemptLogin: the username trimmed at both ends, and the
     * password with only its trailing whitespace removed.
     */
    public String username;
    public String password;
    public View loginContainer;

    public View usernameLayout;
    public View passwordLayout;

    public Button loginButton;
    public Button azureLoginButton;
    public View touchIdLayout;

    //azure support
    public boolean azureEnabled = true;
    /**
     * Set in onCreate during re-login when the session user's password is an empty string; it
     * switches the screen to Azure-only and turns biometrics off.
     */
    public boolean passwordEmpty = false;

    //secret key holder
    public KeyHolder keyHolder;
    //biometric prompt
    public PromptInfo promptInfo;
    /**
     * Built in onCreate with the main-thread executor, so it exists before onViewCreated can call
     * authenticate; results go to BiometricAuthCallback.
     */
    public BiometricPrompt biometricPrompt;

    //microsoft azure library
    public ISingleAccountPublicClientApplication authClient;


    /**
     * Stores both values under the keys that onCreate reads back; a message of 0 means no message
     * is shown.
     */
    public static LoginFragment newInstance(int message, boolean reLogin){
        Bundle args = new Bundle();
        args.putInt("message", message);
        args.putBoolean("reLogin", reLogin);

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setup authentication key
        keyHolder = new SecretKeyHolder(getString(R.string.secret_key_name));

        // setup bio metric
        Executor executor = ContextCompat.getMainExecutor(getContext());
        // Created here rather than on click, so the automatic prompt in onViewCreated can use it
        // as soon as the view exists.
        biometricPrompt = new BiometricPrompt(
                LoginFragment.this,
                executor,
                new BiometricAuthCallback(this));

        String appName = ((BaseApplication)this.getContext().getApplicationContext()).getAppName();



        // Below API 30 the older device-credential flag is used and confirmation is skipped; from
        // API 30 on, device credentials and both strong and weak biometrics are listed explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            promptInfo = new PromptInfo.Builder()
                    .setTitle(
                            getString(
                                    R.string.mcm_fingerprint_promt_message,
                                    appName
                            )
                    )
                    .setDeviceCredentialAllowed(true)
                    .setConfirmationRequired(false)
                    .build();
        } else {
            promptInfo = new PromptInfo.Builder()
                    .setTitle(
                            getString(
                                    R.string.mcm_fingerprint_promt_message,
                                    appName
                            )
                    )
                    .setAllowedAuthenticators(
                            BiometricManager.Authenticators.DEVICE_CREDENTIAL
                                    | BiometricManager.Authenticators.BIOMETRIC_STRONG
                                    | BiometricManager.Authenticators.BIOMETRIC_WEAK
                    )
                    .build();
        }


        // azure
        azureEnabled = Preferences.isAzureAd(getContext());

        // Without arguments the field defaults stay in place: message 0, not a re-login, menu on,
        // logout hidden, username editable.
        final Bundle args = getArguments();
        if(args != null){
            message = args.getInt("message");

            reLogin = args.getBoolean("reLogin", false);

            if(reLogin) {
                hasMenu = false;
                logoutVisible = true;
                lockUsername = true;

                M1xWebServiceUser user = ((BaseApplication) ((BaseLoginActivity) host).getApplication()).getSessionUser();
                // passwordEmpty stays false when there is no session user; only an existing user
                // whose password is an empty string makes it true.
                passwordEmpty = user != null && user.password.isEmpty();

            }
            else{
                hasMenu = true;
                logoutVisible = false;
                lockUsername = false;
            }
        }

        // The options menu (settings) is only registered outside re-login mode.
        if(hasMenu) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcm_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final TextView messageView = view.findViewById(R.id.mcm_login_message);

        usernameField = view.findViewById(R.id.mcm_username);

        usernameLayout = view.findViewById(R.id.mcm_username_layout);
        passwordLayout = view.findViewById(R.id.mcm_password_layout);

        passwordField = view.findViewById(R.id.mcm_password);
        loginButton = view.findViewById(R.id.mcm_login_button);
        azureLoginButton = view.findViewById(R.id.mcm_login_via_azure_button);
        final View logoutButton = view.findViewById(R.id.mcm_logout_button);
        loginContainer = view.findViewById(R.id.mcm_login_container);

        // bio layout container
        touchIdLayout = view.findViewById(R.id.mcm_login_via_touch_id_layout);


        if(isTouchIdAvailable()) {
            // The biometric button is only wired up when biometrics are enabled in preferences and
            // the screen is not an Azure re-login.
            View loginViaBioButton = view.findViewById(R.id.mcm_login_via_touch_id_button);
            loginViaBioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    biometricPrompt.authenticate(promptInfo);
                }
            });

            // The prompt opens on its own only when an encrypted password is stored and the
            // session has expired.
            if (((BaseLoginActivity)host).userEncPassword.length != 0 && ((BaseLoginActivity)host).application.isSessionExpired()) {
                loginViaBioButton.performClick();
            }
        }

        passwordField.setOnEditorActionListener(this);
        usernameField.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(String text) {
                // Biometric login stays visible only while the typed name matches the username the
                // activity remembers, so it cannot be used for a different account.
                if(isTouchIdAvailable() && text.equals(((BaseLoginActivity) host).getUsername())){
                    touchIdLayout.setVisibility(View.VISIBLE);
                }
                else{
                    touchIdLayout.setVisibility(View.GONE);
                }
            }
        });

        loginButton.setOnClickListener(this);
        azureLoginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        /* Pre-fill the username */
        if(savedInstanceState == null) {
            // Filled only on a fresh creation, so after a restore the user's own edits are kept.
            usernameField.setText(((BaseLoginActivity) host).getUsername());
        }

        // message is a string resource id; 0 leaves the message view in its default state.
        if(message != 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        if(logoutVisible) {
            logoutButton.setVisibility(View.VISIBLE);
        }

        if(lockUsername){
            usernameField.setEnabled(false);
            usernameField.setClickable(false);
            usernameField.setFocusable(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the password keyboard submits just like the login button; other IME
        // actions are not consumed.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }

        return false;
    }

    /**
     * Attempts to authenticate the current user.
     *
     * If the domain master, the username or the password is missing, an error message pops out instead.
     */
    public final void attemptLogin(){
        final Context context = this.getContext();

        // A missing domain stops the login before the fields are even read.
        if(Preferences.getDomain(context).isEmpty()) {
            sendEvent(-7, -1, getString(R.string.e_no_domain_master), true);
            return;
        }

        username = usernameField.getText().toString().trim();
        // Only the trailing run of whitespace is removed; for example "  pa ss  " becomes "  pa
        // ss", keeping the leading and inner spaces.
        password = passwordField.getText().toString().replaceFirst("\\s++$", ""); //retain inner whitespace if any

        // A valid username and password are required. If provided, move on to network process
        if (username.length() != 0 && password.length() != 0) {
            Preferences.BiometricEnabled enable = Preferences.BiometricEnabled.TOUCH_ID_NOT_SET;
            // Moving focus to the container before hiding the keyboard keeps the IME from
            // reopening on the text field.
            loginContainer.requestFocus();
            Preferences.hideKeyboard(getContext(), getView(), true);

            // reset bio enable flag

            if(!username.equals(((BaseLoginActivity) host).getUsername())) {
                // Logging in as a different user resets the biometric setting to not set, so the
                // previous user's biometric unlock does not carry over.
                Preferences.setBiometricEnabled(context, enable);
            }


            boolean single_company = ((BaseLoginActivity) host).isBackEnabled();
            boolean offline = ((BaseLoginActivity) host).isOfflineMode();

            // The action code passed here is one of the codes handleEvent accepts as a finished
            // authentication.
            fetchData(true, -2130706431, username, password, Preferences.getDomain(getContext()), single_company, offline);
        } else {
            sendEvent(-7, -1, getString(R.string.e_no_user_pass), true);
        }
    }

    @Override
    public boolean handleEvent(int event, int action, Object data) {
        final AuthResult result;

        /* A single company has been selected */
        if(event == -1){
            // Event -1 is the answer to the company selection sent by continueLogin; data must be
            // a numeric string, or parseInt throws.
            String selected = (String) data;

            final int kco = Integer.parseInt(selected);
            ((BaseLoginActivity)host).setKco(kco);
            ((BaseLoginActivity)host).startSession();
        }
        else if(event == -2 && (action == -2130706431 || action == -2130706424) || action == -2130706422){
            result = (AuthResult)data;

            /* Store the authenticated user */
            BaseLoginActivity activity = (BaseLoginActivity) host;
            // user is assigned first, and username takes its id.
            activity.username = (activity.user = result.user).id;
            // The id is saved under "username" in the activity's private preferences; apply writes
            // it asynchronously.
            SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putString("username", activity.username);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);

            UserPasswordExpirationInfo info = result.expirationInfo;
            // An expired password clears the field and opens the change-password screen; no
            // session is started on this path.
            if (info.passwordExpired) {
                Logger.log("LoginFragment", "Password expired");

                /* Erase the password field */
                passwordField.setText("");

                ((BaseLoginActivity)host).openChangePassword();
            }
            else if (info.passwordExpiryWarning) {
                //ask before continuing; the answer is handled below
                int daysBeforeExpiry = info.daysBeforeExpiry;
                // Picks the plural form from the day count, which is also formatted into the text;
                // for example 3 gives the plural form with "3". The user's answer comes back as
                // event -7 with action 1.
                String message = getResources().getQuantityString(R.plurals.password_expiration_warning, daysBeforeExpiry, daysBeforeExpiry);
                sendEvent(-7, 1, message, false, true);
            }
            else {
                continueLogin();
            }
        }
        else if(event == -2 && action == -2130706423) {
            /* Azure configuration file fetched */
            File file = (File)data;

            // A null file means the configuration fetch failed. authClient is cleared before the
            // asynchronous creation, and AuthClientListener receives the new client.
            if(file != null) {
                authClient = null;
                PublicClientApplication.createSingleAccountPublicClientApplication(getContext(), file, new AuthClientListener(this));
            } else{
                sendEvent(-7, -1, getString(R.string.e_fetch_authentication_config_failed), true);
            }
        }
        else if(action == 1 && event == -7) {
            // "OK" on the expiry warning sends the user to change the password now; any other
            // answer keeps going with the login.
            if("OK".equals(data)){
                /* Erase the password field */
                passwordField.setText("");
                ((BaseLoginActivity)host).openChangePassword();
            }
            else{
                continueLogin();
            }
        }
        else{
            // Returning false lets events this fragment does not handle reach other handlers.
            return false;
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mcm_login, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Only the settings item is handled here; other items go to the superclass.
        if (id == R.id.mcm_menu_settings) {
            ((BaseLoginActivity<?,?>)host).openPreferences();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title once the activity exists.
        getActivity().setTitle(R.string.mcm_login);
    }

    @Override
    public void onResume() {
        super.onResume();

        // check what provider we have on pref
        azureEnabled = Preferences.isAzureAd(getContext());

        // Both the Azure flag and biometric visibility are recomputed on every resume, so changes
        // made in settings take effect when the user returns.
        touchIdLayout.setVisibility(isTouchIdAvailable() ? View.VISIBLE: View.GONE);

        if(reLogin){
            if(passwordEmpty){
                // In an Azure re-login only the Azure button is shown; the password form and login
                // button are hidden.
                azureLoginButton.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
            }
            else {
                azureLoginButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Outside re-login only the Azure button follows the preference; the username and
            // password fields stay as laid out.
            azureLoginButton.setVisibility(azureEnabled?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Handles the login, Azure login and logout buttons.
     *
     * @param v A {@code View} object representing the clicked object.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        if(id == R.id.mcm_login_button){
            attemptLogin();
        }
        else if(id == R.id.mcm_login_via_azure_button){
            // Same domain check as attemptLogin. The action code asks fetchData for the Azure
            // configuration file, which handleEvent then receives.
            if(Preferences.getDomain(getContext()).isEmpty()) {
                sendEvent(-7, -1, getString(R.string.e_no_domain_master), true);
                return;
            }

            fetchData(true, -2130706423);
        }
        else if(id == R.id.mcm_logout_button){
            ((BaseLoginActivity)host).showLogoutDialog();
        }
    }

    public final void continueLogin(){
        // With no company chosen, a null list, at most one company, or a remembered user resets
        // kco and starts the session at once. For example, three companies and no remembered user
        // open the selection dialog instead, and its answer arrives in handleEvent as event -1.
        if(((BaseLoginActivity)host).isKcoUnset()) {
            List<?> companies = ((BaseLoginActivity)host).getCompanies();

            if((companies == null) || (companies.size() <= 1) || (((BaseLoginActivity)host).isRememberUser())) {
                ((BaseLoginActivity)host).resetKco();
                ((BaseLoginActivity)host).startSession();
            }
            else {
                sendEvent(-1, -1, companies, getString(R.string.company_selection));

                /* Wait for the user to select a company */
            }
        }
        else{
            ((BaseLoginActivity)host).startSession();
        }
    }

    public boolean isTouchIdAvailable() {
        // An Azure re-login (empty stored password) never offers biometrics.
        if (reLogin && passwordEmpty) { //azure
            return false;
        }

        final Context context = getContext().getApplicationContext();
        final SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as the not-set code, so biometrics count as available only after
        // they have been explicitly enabled.
        final int touchId =
                sp.getInt("touchIdEnabled",
                        Preferences.BiometricEnabled.TOUCH_ID_NOT_SET.code);

        return touchId ==
                Preferences.BiometricEnabled.TOUCH_ID_ENABLED.code;
    }

    public static String extractUsername(IAuthenticationResult authResult) {
        String username = authResult.getAccount().getUsername();
        // The placeholder text from the account is treated as no username, which sends the method
        // to the token fallback.
        if ("Missing from the token response".equals(username)) {
            username = "";
        }

        if (TextUtils.isEmpty(username)) {
            //Get the username by looking at the various claims in the access token.
            Timber.v("Extracting username from access token");
            // The fallback parses the access token as a JWT, turns each claim into a string, and
            // lets SchemaUtil choose a displayable id from that map; the same placeholder check
            // then applies to that result.
            final String accessTokenStr = authResult.getAccessToken();
            final com.auth0.android.jwt.JWT idToken = new com.auth0.android.jwt.JWT(accessTokenStr);
            Map<String, String> map = new androidx.collection.ArrayMap<>(idToken.getClaims().size());

            for (Map.Entry<String, com.auth0.android.jwt.Claim> entry : idToken.getClaims().entrySet()) {
                map.put(entry.getKey(), entry.getValue().asString());
            }

            username = SchemaUtil.getDisplayableId(map);
            if ("Missing from the token response".equals(username)) {
                username = "";
            }
        }

        return username;
    }

    public static void signInWithAzure(LoginFragment fragment){
        // Does nothing while the fragment is detached, since signIn needs an activity.
        if(fragment.getActivity() != null) {
            final Context context = fragment.getContext().getApplicationContext();
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final String scope = "https://" + sp.getString("azureTenant", "") + "/M1x/.default";

            Timber.i("Sign in using scope %s", scope);
            final String[] scopes = new String[]{scope};
            // authClient must already be set, which requires the configuration-fetch path in
            // handleEvent to have completed; InteractiveAuthCallback receives the result.
            fragment.authClient.signIn(fragment.getActivity(), null, scopes, new InteractiveAuthCallback(fragment));
        }
    }
}
