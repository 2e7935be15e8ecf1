/*
 * A login screen whose hooks always allow back navigation, remember the user and accept every
 * event; when a session is ready it marks the session uninitialised and opens the wait screen.
 */
package com.braletix.mobile.crm.ui;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.ui.login.LoginWaitActivity;

import app.base.BaseLoginActivity;
import app.crm.sync.response.CrmSyncHandler;

public final class LoginActivity extends BaseLoginActivity<CrmSyncHandler, CrmApplication> {

  /** {@inheritDoc} */
  @Override
  public final void onSessionReady() {
    // Clearing the flag first makes StartActivity.navigateToNextScreen skip loading hidden fields
    // and labels until the session is initialised again.
    application.setSessionInitialized(false);
    openActivity(LoginWaitActivity.class, true);
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isRememberUser() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isBackEnabled() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public final void prepareCall(final Object... parameters) {
  }

  /** {@inheritDoc} */
  @Override
  public final boolean handleEvent(final int action, final int eventId, final Object data) {
    // Reports every event as handled, whatever the action or id.
    return true;
  }
}
