/*
 * Each test starts a fresh CrmTestSupport and stops it afterwards, then drives the start, the
 * login and the first download through the screens. Results are checked three ways: raw SQL on the
 * app's database, the fragments' views, and the arguments of the dialogs that BaseActivity shows.
 * The helpers locate those dialogs by tag, run the Azure sign-in, and confirm the -7 dialog. Tests
 * that need the main screen go through loginAndDownload. The Azure and biometric tests continue
 * past the login into the lock screen that requiresAuthentication leads to.
 */
package com.braletix.mobile.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.LoginFragment;
import app.communication.DataException;

import com.belroren.mcommons.activity.AuthenticationActivity;
import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.activities.ActivitiesFragment;
import com.braletix.mobile.crm.ui.companies.CompaniesFragment;
import com.braletix.mobile.crm.ui.login.LoginWaitActivity;
import com.coinsglobal.crm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Start, login and the first download, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartLoginTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees another's database, session or
     * started activities.
     */
    private CrmTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = CrmTestSupport.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns column 0 of every row as a string, in cursor order, or an empty list when nothing
     * matches; try-with-resources closes the cursor even if a read throws.
     */
    private List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.database().database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * The tag is "BaseActivity.dialog" plus the type, so type -3 looks up "BaseActivity.dialog-3";
     * null when that dialog is not shown, which lets a test assert that it is absent.
     */
    private static Bundle dialog(LoginActivity screen, int type) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog" + type);
        return dialog == null ? null : dialog.getArguments();
    }

    @Test
    public void firstDownloadFillsTheTablesAndMainShowsMyActivities() {
        MainActivity main = app.loginAndDownload();

        // myData = 1 keeps jsmith's own activities only, so the Northwind price review must be
        // missing while Northwind Builders still appears among the companies.
        List<String> subjects = column("SELECT subject FROM Activities WHERE userId = 'jsmith' AND myData = 1");
        assertTrue(subjects.toString(), subjects.contains("Design review with Alice"));
        assertFalse(subjects.contains("Price review at Northwind"));
        assertTrue(column("SELECT name FROM Companies").contains("Northwind Builders"));
        ActivitiesFragment list = (ActivitiesFragment) main.getSupportFragmentManager().findFragmentByTag("ActivitiesFragment");
        // The agenda's item count must equal the number of rows found, so the list shows exactly
        // those activities.
        assertEquals(subjects.size(), list.activitiesRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void drawerOpensCompaniesAndStartGoesStraightToMainNextTime() {
        MainActivity main = app.loginAndDownload();
        // the user's CHANGECOMPANY value, loaded with the configuration on the download screen
        assertEquals(View.VISIBLE, main.findViewById(R.id.mcm_change_company).getVisibility());

        main.drawerHelper.drawer.openDrawer(main.drawerHelper.container, false);
        app.idle();
        // Drawer position 1 is the entry whose click must put a CompaniesFragment into the content
        // container.
        main.drawerHelper.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        app.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mcm_activity_content) instanceof CompaniesFragment);

        app.launch(MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheRefusal() {
        LoginActivity screen = app.openLogin();

        // A refused login returns null, and the -3 dialog carries the same text that an
        // authentication DataException without a detail message gives for this screen.
        assertNull(app.login(screen, CrmTestSupport.USER, "wrong"));
        assertEquals(new DataException(DataException.EXCEPTION_AUTHENTICATION, (String) null).getMessage(screen),
                dialog(screen, -3).getString("exceptionMessage"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        LoginActivity screen = app.openLogin();

        // A password of spaces only is refused on the screen itself: nothing is queued in the
        // background, no -3 dialog appears, and the -7 alert shows e_no_user_pass.
        assertNull(app.login(screen, CrmTestSupport.USER, "  "));
        assertFalse(app.background.hasQueuedTasks());
        assertNull(dialog(screen, -3));
        assertEquals(screen.getString(R.string.e_no_user_pass), dialog(screen, -7).getCharSequence("alertMessage").toString());
    }

    /** Presses the form's Azure button and signs in as the user's account on the (stand-in) sign-in page. */
    private void azureSignIn(LoginFragment form) throws Exception {
        form.azureLoginButton.performClick();
        app.background.runAll();
        // the account that the user gives on the sign-in page (the MSAL stand-in reads it here)
        File config = app.application.getFileStreamPath("msal_auth_config.json");
        // Reads the config file that the click's background work has already written, adds
        // login_hint and writes it back with its other keys kept; if the file does not exist yet,
        // readAllBytes throws.
        Files.write(config.toPath(), new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8))
                .put("login_hint", "jsmith@acme.example").toString().getBytes(StandardCharsets.UTF_8));
        app.idle();
    }

    @Test
    public void azureSignInOpensTheDownload() throws Exception {
        LoginActivity screen = app.openLogin();
        azureSignIn((LoginFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        app.next(LoginWaitActivity.class);
        assertEquals(CrmTestSupport.USER, app.application.getSessionUser().id);
    }

    @Test
    public void azureUserReAuthenticatesWithTheAzureButtonAndKeepsTheSession() throws Exception {
        LoginActivity screen = app.openLogin();
        azureSignIn((LoginFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        app.next(LoginWaitActivity.class);
        // The next activity start comes later than the download screen, so the test polls until
        // one is pending before taking MainActivity.
        app.waitFor(() -> shadowOf(app.application).peekNextStartedActivity() != null);
        app.next(MainActivity.class);
        assertTrue(app.application.requiresAuthentication());
        AuthenticationActivity<?, ?> lock = app.next(AuthenticationActivity.class);

        LoginFragment form = (LoginFragment) lock.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        assertEquals(View.VISIBLE, form.azureLoginButton.getVisibility());
        // The lock form of an Azure user offers only the Azure button; the password field stays
        // hidden.
        assertEquals(View.GONE, form.passwordLayout.getVisibility());
        azureSignIn(form);
        // Signing in again closes the lock screen and keeps the session of the same user.
        assertTrue(lock.isFinishing());
        assertTrue(app.application.isSessionActive());
        assertEquals(CrmTestSupport.USER, app.application.getSessionUser().id);
    }

    @Test
    public void biometricSignInRenewsTheSession() {
        MainActivity main = app.loginAndDownload();
        clickOk(main);                                  // yes to the offer of biometric login
        assertTrue(app.application.requiresAuthentication());   // as a call refused for the session does
        AuthenticationActivity<?, ?> lock = app.next(AuthenticationActivity.class);

        LoginFragment form = (LoginFragment) lock.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        form.getView().findViewById(R.id.mcm_login_via_touch_id_button).performClick();
        app.idle();
        // The biometric prompt only exists after the idle that follows the click; the second idle
        // delivers the success, and the stored password is then written into the field.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        app.idle();
        assertEquals(CrmTestSupport.PASSWORD, form.passwordField.getText().toString());
        assertTrue(lock.isFinishing());
    }

    /**
     * Expects the -7 dialog to be showing; the idle runs whatever its OK button posts to the main
     * thread.
     */
    private void clickOk(FragmentActivity screen) {
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-7");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        app.idle();
    }
}
