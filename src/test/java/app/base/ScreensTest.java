package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.User;
import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.controller.datahandling.CrmSession;
import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.activities.ActivityDetailsActivity;
import com.braletix.mobile.crm.ui.companies.CompanyAddActivity;
import com.braletix.mobile.crm.ui.companies.offices.OfficeDetailsActivity;
import com.braletix.mobile.crm.ui.contacts.ContactsDetailsActivity;
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity;
import com.braletix.mobile.crm.ui.opportunities.OpportunityEditActivity;
import com.braletix.mobile.crm.model.Company;
import com.braletix.mobile.crm.model.Contact;
import com.braletix.mobile.crm.model.NoteType;
import app.activity.model.Activity2;
import app.activity.model.Note;
import com.braletix.mobile.crm.ui.StartActivity;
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

    @Test
    public void screensOpenOnTheirLayouts() {
        assertNotNull(Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(android.R.id.content));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
        assertNotNull(Robolectric.buildActivity(PreferencesActivity.class).setup().get().getPreferenceScreen());
    }

    @Test
    public void changePasswordShowsTheRulesThatThePasswordBreaks() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        User user = new User(1, "u1", "user", "secret", "", "", "", new ArrayList<>(), 1, null, null);
        user.userPasswordRules = new UserPasswordRules(true, 0);
        app.cachedUser = user;
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment");
        ChangePasswordFragment form = (ChangePasswordFragment) fragment;

        form.passwordField.setText("Abc1!x");
        form.confirmField.setText("Abc1!y");
        form.onClick(null);

        String errors = form.errorsView.getText().toString();
        assertTrue(errors, errors.contains(screen.getString(R.string.password_validation_repeated_do_not_match)));
        assertFalse(errors.contains(screen.getString(R.string.password_validation_at_least_digit)));
    }

    @Test
    public void logoutFromTheDrawerAsksFirstThenEndsTheSessionAtTheLoginScreen() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        User user = new User(1, "u1", "user", "secret", "", "", "", new ArrayList<>(), 1, null, null);
        app.session = new CrmSession("s1", System.currentTimeMillis(), user);
        app.hasPreviousSession = true;
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, screen.drawerHelper.adapter.getItemCount());

        screen.findViewById(R.id.mcm_drawer_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(screen.dialogs.tagOf(-7));
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.hasPreviousSession);
    }

    @Test
    public void addScreensOpenOnAnEmptyRecord() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        User user = new User(1, "u1", "user", "secret", "", "", "", new ArrayList<>(), 1, null, null);
        app.session = new CrmSession("s1", System.currentTimeMillis(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityDetailsActivity.start(main, new Activity2("u1", false), true);
        ContactsDetailsActivity.start(main, new Contact("u1", "Ann", "Lee", -1, 0, ""), true);
        OpportunityEditActivity.start(main, -1);
        CompanyAddActivity.launch(main);
        OfficeDetailsActivity.startEdit(main, new Company("u1", ""));
        NotesDetailsActivity.launchNoteDetails(main, new Note(1, 0L, 0L, "", NoteType.COMPANY));
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            android.app.Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
