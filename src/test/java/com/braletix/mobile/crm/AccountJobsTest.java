/*
 * Runs the CRM app's account-level jobs end to end under Robolectric, against the in-process stub
 * server that CrmTestSupport starts. Most tests begin with main(), which logs in and downloads
 * before returning MainActivity. The others start the support themselves, some with altered server
 * data written by data(). Every test must assign app, because tearDown stops it after each test.
 * Clicks are followed by app.idle() or app.waitFor, so that queued UI and background work has run
 * before any assertion.
 */
package com.braletix.mobile.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.base.LoginFragment;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.search.SearchFilterFragment;

import com.belroren.comms.M1xBufferFlushService;
import com.belroren.mcommons.activity.ApplicationInfoActivity;
import com.belroren.mcommons.activity.AuthenticationActivity;
import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.activity.SettingsActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.braletix.mobile.crm.service.CrmFetchUpdatesService;
import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.StartActivity;
import com.braletix.mobile.crm.ui.companies.CompaniesFragment;
import com.braletix.mobile.crm.ui.login.LoginWaitActivity;
import com.coinsglobal.crm.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.journeyapps.barcodescanner.CaptureActivity;

import mobile.platform.commons.app.ChangePasswordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The account jobs: settings, password, company, info, logout, background sync and flush, re-login, managed domain, scan. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set by main() or directly by a test; the helpers below read its application, database and
     * server through it.
     */
    private CrmTestSupport app;

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Must run before any helper that uses app; the returned MainActivity is up, though the last
     * download step may still be running in the background.
     */
    private MainActivity main() throws Exception {
        app = CrmTestSupport.start();
        return app.loginAndDownload();
    }

    /** The server's data with user jsmith's field set to value, or with a global config value. */
    private static Path data(String field, String value, boolean config) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The relative path is resolved against the working directory.
        ObjectNode data = (ObjectNode) json.readTree(new File("stubs/server/m1x/server/m1x-data.json"));
        // With config set, a global entry (rtype "G", empty key1) with the given code and value is
        // appended to config.values; otherwise the field is put on the first user object,
        // replacing any value it had.
        if (config) {
            ((ArrayNode) data.path("config").path("values")).addObject().put("mcd_code", field)
                    .put("mcv_key1", "").put("mcv_rtype", "G").put("mcv_value", value);
        } else {
            ((ObjectNode) data.path("users").get(0)).put(field, value);
        }
        // The changed data goes to a fresh temp file, leaving the shared stub file as it was; the
        // file's path is what CrmTestSupport.start takes.
        Path file = Files.createTempFile("m1x-data", ".json");
        json.writeValue(file.toFile(), data);
        return file;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Fragment dialog(BaseActivity<?, ?> screen, int type) {
        // Dialogs are tagged "BaseActivity.dialog" plus their type, so type -7 gives
        // "BaseActivity.dialog-7"; the result is null when no such dialog is shown.
        return screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog" + type);
    }

    private void ok(BaseActivity<?, ?> screen, int type) {
        // Presses the dialog's OK button and drains the work it queues; it fails with a
        // NullPointerException if no dialog of that type is shown.
        dialog(screen, type).requireView().findViewById(R.id.dialog_ok).performClick();
        app.idle();
    }

    private long count(String table) {
        // Counts rows straight from the app's SQLite cache, so the result does not depend on any
        // screen having loaded them.
        return DatabaseUtils.queryNumEntries(app.database().database, table);
    }

    private ChangePasswordFragment submitPassword(ChangePasswordActivity screen, String password) {
        ChangePasswordFragment form = (ChangePasswordFragment) screen.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment");
        // Both fields get the same value, so only the password rules can reject it, never a
        // mismatch.
        form.passwordField.setText(password);
        form.confirmField.setText(password);
        ViewGroup layout = (ViewGroup) form.requireView();
        // The change button is taken to be the layout's last child, so moving it in the layout
        // breaks this helper.
        layout.getChildAt(layout.getChildCount() - 1).performClick(); // the change button
        app.idle();
        return form;
    }

    @Test
    public void preLoginSettingsCheckTheFrequencyAndFetchTheMasterHostOfANewDomain() throws Exception {
        app = CrmTestSupport.start();
        LoginActivity login = app.openLogin();
        // With the master host cleared, the later check can pass only if the domain change fetched
        // the host again.
        Preferences.setMasterHost(app.application, "");
        shadowOf(login).clickMenuItem(R.id.mcm_menu_settings);
        PreferencesActivity settings = app.next(PreferencesActivity.class);
        assertEquals(app.application.getAppVersion(), settings.findPreference("version").getSummary());

        ((EditTextPreference) settings.findPreference("domain")).setText("ACME");
        // Confirming the latest alert dialog accepts the domain change; waitFor then polls until
        // the settings screen's master-host fetch is no longer pending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> !settings.fetchMasterHostPending);
        assertEquals(app.server.masterHost(), Preferences.getMasterHost(app.application));

        EditTextPreference frequency = (EditTextPreference) settings.findPreference("updateFrequency");
        // The listener refuses "5" and accepts "30". Calling it directly stores nothing, so the
        // value is then set with setText before it is read back.
        assertFalse(frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "5"));
        assertTrue(frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "30"));
        frequency.setText("30");
        assertEquals(30, Preferences.getUpdateFrequency(app.application));
    }

    @Test
    public void drawerSettingsTurnBiometricSignInOnAndOff() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.mcmDrawerSettings).performClick();
        app.idle();
        SettingsActivity<?, ?> settings = app.next(SettingsActivity.class);
        // Biometric sign-in starts off after a fresh login.
        assertFalse(settings.biometricSwitch.isChecked());

        settings.biometricSwitch.performClick();
        assertEquals(Preferences.BiometricEnabled.TOUCH_ID_ENABLED, Preferences.getBiometricEnabled(app.application));
        // Turning it on leaves an encrypted password under "userEncPassword" in the default shared
        // preferences.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(app.application).getString("userEncPassword", null));
        settings.biometricSwitch.performClick();
        assertEquals(Preferences.BiometricEnabled.TOUCH_ID_DISABLED, Preferences.getBiometricEnabled(app.application));
    }

    @Test
    public void passwordChangeFromTheDrawerChecksLocallyAndTheServerRefusalIsLogged() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.mcm_change_password).performClick();
        app.idle();
        ChangePasswordActivity screen = app.next(ChangePasswordActivity.class);

        ChangePasswordFragment form = submitPassword(screen, "New pass1!");
        // A password with a space is refused locally with the no-spaces message, and no task is
        // queued on the background executor.
        assertEquals(screen.getString(R.string.password_validation_no_spaces), form.errorsView.getText().toString());
        assertFalse(app.background.hasQueuedTasks());

        // strong enough here, but shorter than the server's minimum of 8
        submitPassword(screen, "Abc12!x");
        // This time dialog type -3 is shown and a submit is queued.
        assertNotNull(dialog(screen, -3));
        // The outbound buffer is static in M1xWebServiceConsumer; waitFor polls until the submit
        // is in it, and the flush then sends it to the server, whose log must name
        // SubmitUserPassword.
        app.waitFor(() -> M1xWebServiceConsumer.getOutboundBufferSize() > 0);
        M1xBufferFlushService.flushBuffer(app.application);
        assertTrue(app.server.logs().toString(), app.server.logs().toString().contains("SubmitUserPassword"));
    }

    @Test
    public void expiredPasswordMustBeChangedAndTheNewOneLogsIn() throws Exception {
        // The first user gets a passwordSetOn value under which the login opens
        // ChangePasswordActivity; the cast fails if any other screen opens.
        app = CrmTestSupport.start(data("passwordSetOn", "@-100", false));
        ChangePasswordActivity screen = (ChangePasswordActivity) app.login(app.openLogin(), CrmTestSupport.USER, CrmTestSupport.PASSWORD);

        submitPassword(screen, "Changed2#now");
        // After the change the app returns to LoginActivity, and the new password must log in as
        // far as LoginWaitActivity.
        LoginActivity login = app.next(LoginActivity.class);
        assertTrue(app.login(login, CrmTestSupport.USER, "Changed2#now") instanceof LoginWaitActivity);
    }

    @Test
    public void companyChangeReloadsForTheOtherCompany() throws Exception {
        MainActivity main = main();
        // MK/USERMKTR is true before the change and false after it, which shows the config was
        // reloaded for the other company.
        assertTrue(app.application.isConfigTrue("MK/USERMKTR", null));
        main.findViewById(R.id.mcm_change_company).performClick();
        app.idle();
        ListView list = dialog(main, -1).requireView().findViewById(R.id.mcm_list_dialog_list);
        // Picks the list's first row, then confirms dialog -1 with its OK button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ok(main, -1);

        // The change goes back through StartActivity and LoginWaitActivity to MainActivity; each
        // of these is started later, so waitFor runs before each following next.
        app.next(StartActivity.class);
        app.waitFor(() -> shadowOf(app.application).peekNextStartedActivity() != null);
        app.next(LoginWaitActivity.class);
        app.waitFor(() -> shadowOf(app.application).peekNextStartedActivity() != null);
        app.next(MainActivity.class);
        // The session user's kco has changed to 2.
        assertEquals(2, app.application.getSessionUser().kco);
        assertFalse(app.application.isConfigTrue("MK/USERMKTR", null));
    }

    @Test
    public void appInfoShowsUserDomainPendingAndConfig() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.mcm_drawer_info).performClick();
        app.idle();
        ApplicationInfoActivity<?, ?> info = app.next(ApplicationInfoActivity.class);
        assertEquals(CrmTestSupport.USER, text(info, R.id.info_user));
        assertEquals(CrmTestSupport.DOMAIN, text(info, R.id.info_domain));
        // The pending count shown must equal the size of the static outbound buffer at that
        // moment.
        assertEquals(String.valueOf(M1xWebServiceConsumer.getOutboundBufferSize()), text(info, R.id.info_pending_submissions));
        assertEquals("6.1", text(info, R.id.info_coins_version));
    }

    @Test
    public void logoutAsksEndsTheSessionClearsTheDataAndReturnsToLogin() throws Exception {
        MainActivity main = main();
        // Flushing first sends the queued Login event, so the server's user activity already holds
        // it before the logout.
        M1xBufferFlushService.flushBuffer(app.application);
        assertTrue(app.server.userActivity().toString(), app.server.userActivity().toString().contains("Login"));
        main.findViewById(R.id.mcm_drawer_logout).performClick();
        app.idle();
        // The logout asks first; its confirmation is the alert dialog, type -7.
        ok(main, -7);

        app.next(LoginActivity.class);
        assertFalse(app.application.isSessionActive());
        // Logout leaves no alarm scheduled, so the update alarm is gone.
        assertNull(shadowOf((AlarmManager) app.application.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // the clean-up, on its own thread, sends the queued Logout event, then clears the data
        app.waitFor(() -> count("Companies") == 0);
        assertTrue(app.server.userActivity().toString().contains("Logout"));
    }

    @Test
    public void alarmTickRunsTheUpdatesAndRefillsEmptiedLookups() throws Exception {
        main();
        AlarmManager alarms = (AlarmManager) app.application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The update alarm repeats every 15 * 60000 ms, that is 15 minutes.
        assertEquals(15 * 60000L, alarm.interval);
        // Emptying the Country lookup makes the refill done by the tick visible to count.
        app.database().database.delete("Country", null, null);
        // The loop drains the services that the login started, so the next started service is the
        // one the alarm tick starts.
        while (shadowOf(app.application).getNextStartedService() != null) {
            // what the login started
        }

        shadowOf(alarms).fireAlarm(alarm);
        app.idle();
        Intent start = shadowOf(app.application).getNextStartedService();
        assertEquals(CrmFetchUpdatesService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services; the test creates the service and runs its
        // start command with the tick's intent.
        Robolectric.buildService(CrmFetchUpdatesService.class, start).create().startCommand(0, 1);
        // The update runs on the app's own threads, so waitFor polls until Country has rows again.
        app.waitFor(() -> count("Country") > 0);
    }

    @Test
    public void queuedSubmitIsFlushedWhenTheNetworkReturns() throws Exception {
        main();
        ConnectivityManager network = (ConnectivityManager) app.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the submit stays in the buffer and the server's user activity
        // does not hold it.
        shadowOf(network).setActiveNetworkInfo(null);
        app.application.commHelper.sendUserActivity("Queued", "");
        app.idle();
        assertFalse(app.server.userActivity().toString().contains("Queued"));

        while (shadowOf(app.application).getNextStartedService() != null) {
            // the flushes asked for while offline
        }
        shadowOf(network).setActiveNetworkInfo(online);
        // The connectivity broadcast makes the app start M1xBufferFlushService, which the test
        // then runs with that intent.
        app.application.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        app.idle();
        Intent flush = shadowOf(app.application).getNextStartedService();
        assertEquals(M1xBufferFlushService.class.getName(), flush.getComponent().getClassName());
        Robolectric.buildService(M1xBufferFlushService.class, flush).create().startCommand(0, 1);
        // Waits until the buffer is empty, which means the queued event has been sent.
        app.waitFor(() -> M1xWebServiceConsumer.getOutboundBufferSize() == 0);
        assertTrue(app.server.userActivity().toString().contains("Queued"));
    }

    @Test
    public void idleTimeAsksForThePasswordAgain() throws Exception {
        // The global config AUTHENTICATEAFTERIDLETIME is set to "1"; an immediate pause and resume
        // stays within that limit and starts no activity.
        app = CrmTestSupport.start(data("AUTHENTICATEAFTERIDLETIME", "1", true));
        app.loginAndDownload();
        String sessionKey = app.application.getSessionUser().sessionKey;
        // A new controller is built because pause and resume need one, and loginAndDownload
        // returns only the activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().resume();
        app.idle();
        assertNull(shadowOf(app.application).peekNextStartedActivity());

        main.pause();
        // Moving lastVisibleTime back by 2 * 60000 ms makes the resume see an idle period past the
        // limit, so AuthenticationActivity opens.
        app.application.sessionTimer.lastVisibleTime -= 2 * 60000L;
        main.resume();
        app.idle();
        AuthenticationActivity<?, ?> auth = app.next(AuthenticationActivity.class);
        LoginFragment form = (LoginFragment) auth.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        form.passwordField.setText(CrmTestSupport.PASSWORD);
        form.loginButton.performClick();
        app.idle();
        // Re-entering the password finishes the authentication screen and gives the session a new
        // key.
        assertTrue(auth.isFinishing());
        assertFalse(sessionKey.equals(app.application.getSessionUser().sessionKey));
    }

    @Test
    public void managedDomainReplacesTheDomainEndsTheSessionAndLogsInThere() throws Exception {
        Preferences.networkReceiver = null; // left by an earlier test's application
        main();
        Bundle restrictions = new Bundle();
        restrictions.putString("M1xDomain", "globex");
        // The restrictions are set through the RestrictionsManager shadow and announced by
        // broadcast. The app then switches domain, clears the master host, locks the connection
        // details and returns to the login screen.
        shadowOf((RestrictionsManager) app.application.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
        app.application.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        app.idle();

        LoginActivity login = app.next(LoginActivity.class);
        assertEquals("globex", Preferences.getDomain(app.application));
        assertEquals("", Preferences.getMasterHost(app.application));
        assertTrue(Preferences.isConnectionDetailsLocked(app.application));

        // the managed domain's host comes from the central config, though the details are locked
        assertTrue(app.login(login, CrmTestSupport.USER, CrmTestSupport.PASSWORD) instanceof LoginWaitActivity);
        assertEquals(app.server.masterHost(), Preferences.getMasterHost(app.application));
        app.waitFor(() -> shadowOf(app.application).peekNextStartedActivity() != null);
        app.next(MainActivity.class);
        assertEquals("globex", app.application.getSessionUser().domain);
        // Companies in the cache show that the download ran for the new domain.
        assertTrue(count("Companies") > 0);
    }

    @Test
    public void barcodeScanFillsTheSearchBoxFiltersTheListAndRejectsBadCharacters() throws Exception {
        MainActivity main = main();
        // Drawer item 1 shows CompaniesFragment, as the cast requires.
        CompaniesFragment companies = app.navigateTo(main, 1);
        SearchFilterFragment<?> search = app.openSearch(main, companies);
        View button = search.requireView().findViewById(R.id.search_barcode_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        TextView box = search.requireView().findViewById(R.id.search_fragment_text_view);

        button.performClick();
        // The barcode button starts CaptureActivity for a result, which the test answers through
        // the activity's shadow.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A result of "A,B" and then a cancelled scan must both leave the search box empty.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A,B"));
        app.idle();
        button.performClick();
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        app.idle();
        assertEquals("", box.getText().toString());

        button.performClick();
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "quay road"));
        app.idle();
        assertEquals("quay road", box.getText().toString());
        // assertRows waits for the list's loader, then requires exactly one row with that company
        // name.
        app.assertRows(companies.companyList, R.id.company_name, "Harbour Engineering");
    }
}
