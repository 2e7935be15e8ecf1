/*
 * Robolectric smoke tests that build the app's screens and check that they open. One test opens
 * the screens used before login; another puts a session on the application, starts a series of
 * detail and edit screens from the main screen, then builds each started intent in turn and
 * asserts that none finishes itself, counting twelve. The remaining tests check that an edit
 * dialog keeps its layout's button texts and that the change-password form lists only the rules
 * the entered password breaks.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.activity.model.Activity2;
import app.activity.model.Note;
import app.activity.model.OpportunityPin;
import app.navigation.dialog.EditDialog2;

import com.belroren.mcommons.activity.AuthenticationActivity;
import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.User;
import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.StartActivity;
import com.braletix.mobile.crm.ui.activities.ActivityDetailsActivity;
import com.braletix.mobile.crm.ui.companies.CompanyAddActivity;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactActivityDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactsDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.MatchingContactsActivity;
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.opportunities.OpportunityEditActivity;
import com.braletix.mobile.crm.ui.opportunities.activities.OpportunityActivityDetailsActivity;
import com.coinsglobal.crm.R;

import mobile.platform.commons.app.ChangePasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Built fresh on each call, so a change one test makes to the user, such as its password
     * rules, does not reach another test.
     */
    private static User user() {
        return new User(1, "u1", "user", "secret", "", "", "", new ArrayList<>(), 1, null, null);
    }

    /**
     * Puts a session for the user, timestamped now, on the Robolectric application and flags a
     * previous session, before any screen that reads them is built.
     */
    private static CrmApplication sessionOf(User user) {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        app.session = new CrmSession("s1", System.currentTimeMillis(), user);
        app.hasPreviousSession = true;
        return app;
    }

    @Test
    public void screensBeforeLoginOpenOnTheirLayouts() {
        // StartActivity only has to reach a content view; LoginActivity must host a LoginFragment
        // under that tag, and the preferences screen must have a preference screen.
        assertNotNull(Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(android.R.id.content));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
        assertNotNull(Robolectric.buildActivity(PreferencesActivity.class).setup().get().getPreferenceScreen());
    }

    @Test
    public void sessionScreensOpenOnTheirLayouts() {
        sessionOf(user());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, main.drawerHelper.adapter.getItemCount());
        // Each start call only records an intent on main's shadow; none of these screens is built
        // until the loop below.
        ActivityDetailsActivity.start(main, new Activity2("u1", false), true);
        ContactActivityDetailsActivity.start(main, new Activity2("u1", false), false);
        OpportunityActivityDetailsActivity.start(main, new Activity2("u1", false), false);
        ContactsDetailsActivity.start(main, new Contact("u1", "Ann", "Lee", -1, 0, ""), true);
        OpportunityEditActivity.start(main, -1);
        CompanyAddActivity.launch(main);
        OfficeDetailsActivity.startEdit(main, new Company("u1", ""));
        NotesDetailsActivity.launchNoteDetails(main, new Note(1, 0L, 0L, "", NoteType.COMPANY));
        com.braletix.mobile.crm.ui.opportunities.notes.NotesDetailsActivity.start(main,
                new OpportunityPin(-1, "p1", "", 0L, null, "", "", ""), true);
        MatchingContactsActivity.start(main, new Contact("u1", "Ann", "Lee", -1, 0, ""), false);
        // Together with the ten start calls above and the authentication intent below, this click
        // must start exactly one screen for the total of 12.
        main.findViewById(R.id.mcm_drawer_info).performClick();
        main.startActivity(new Intent(main, AuthenticationActivity.class));

        Intent intent;
        int opened = 0;
        // Intents are taken in start order until none are left; only main's shadow is read, so
        // screens started by the built screens are not counted.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            // The screen is built with its own intent so its extras reach it; the class comes from
            // the intent's component name.
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            // Running the queued main-looper work catches screens that finish themselves in posted
            // tasks rather than during setup.
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the assertion message, so a failure names the screen that closed.
            assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
            opened++;
        }
        assertEquals(12, opened);
    }

    @Test
    public void editDialogWithoutButtonLabelsKeepsTheLayoutsLabels() {
        sessionOf(user());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditDialog2 dialog = new EditDialog2();
        dialog.setArguments(EditDialog2.createArguments(0, "Draft", null, 0, null, null, null));
        dialog.show(main.getSupportFragmentManager(), "edit");
        // The looper runs so the dialog's view exists before its buttons are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(android.R.string.ok), ((Button) dialog.getView().findViewById(R.id.dialog_ok)).getText().toString());
        assertEquals(main.getString(R.string.cancel), ((Button) dialog.getView().findViewById(R.id.dialog_cancel)).getText().toString());
    }

    @Test
    public void changePasswordShowsTheRulesThatThePasswordBreaks() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        User user = user();
        user.userPasswordRules = new UserPasswordRules(true, 0);
        app.cachedUser = user;
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ChangePasswordFragment form = (ChangePasswordFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ChangePasswordFragment");

        // Both entries contain a digit but differ in their last character, so the mismatch message
        // is expected and the digit rule must not be listed.
        form.passwordField.setText("Abc1!x");
        form.confirmField.setText("Abc1!y");
        // onClick never reads its view argument, so null is enough to submit the form.
        form.onClick(null);

        String errors = form.errorsView.getText().toString();
        assertTrue(errors, errors.contains(screen.getString(R.string.password_validation_repeated_do_not_match)));
        assertFalse(errors.contains(screen.getString(R.string.password_validation_at_least_digit)));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
