/*
 * Splash screen that, half a second after creation, uses a Timer task to open the next screen.
 * With a previous session, it goes to LoginWaitActivity when the session has no current activity
 * class, and to MainActivity otherwise. Without one, it goes to LoginActivity.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.res.LayoutIds;
import app.communication.CommunicationHelper;

import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.login.LoginWaitActivity;

import java.util.Timer;

public abstract class BaseStartActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
		extends BaseActivity<T, U> {

	private Timer redirectTimer;

	public void navigateToNextScreen() {

		// Cancelling ends the Timer's thread. If navigation is called before the delay, the
		// scheduled task is dropped.
		if (redirectTimer != null) {
			redirectTimer.cancel();
		}
		final Intent intent;
		if (application.hasPreviousSession) {
			if (application.session.currentActivityClass == null) {
				intent = new Intent(this, LoginWaitActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		// Reorder-to-front brings an existing instance of the target forward instead of stacking a
		// duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.mcm_start_activity);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		final IdleTimeoutManager timeoutManager = application.sessionTimer;

		if (timeoutManager != null) {
			// Marks the idle timer as started. startSession later resets this flag to false.
			timeoutManager.started = true;
		}

		final StartRedirectTask task = new StartRedirectTask(this);
		redirectTimer = new Timer();
		redirectTimer.schedule(task, 500L);
	}

	@Override
	public void checkBiometricSetup() {
		// not supported
	}

	public void runPendingAction() {
		// not supported
	}

	@Override
	public boolean supportsSessionTracking() {
		return false;
	}
}
