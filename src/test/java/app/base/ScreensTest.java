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

import com.belroren.mcommons.activity.ApplicationInfoActivity;
import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.User;
import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.ui.LoginActivity;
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
        assertNotNull(Robolectric.buildActivity(ApplicationInfoActivity.class).setup().get().getSupportActionBar());
        assertNotNull(Robolectric.buildActivity(PreferencesActivity.class).setup().get().getPreferenceScreen());
    }

    @Test
    public void changePasswordShowsTheRulesThatThePasswordBreaks() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        User user = new User(1, "u1", "user", "secret", null, null, null, new ArrayList<>(), 1, null, null);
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
    public void logoutAsksFirstThenEndsTheSessionAtTheLoginScreen() {
        CrmApplication app = (CrmApplication) RuntimeEnvironment.getApplication();
        app.hasPreviousSession = true;
        BaseActivity<?, ?> screen = Robolectric.buildActivity(ApplicationInfoActivity.class).setup().get();

        screen.showLogoutDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(screen.dialogs.tagOf(-7));
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.hasPreviousSession);
    }
}
