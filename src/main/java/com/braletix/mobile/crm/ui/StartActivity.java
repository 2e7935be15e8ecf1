/*
 * A start screen that adds one step before the base class moves on: it loads hidden fields and
 * labels when a session is already initialised. Its other hooks do nothing, return null or report
 * events unhandled.
 */
package com.braletix.mobile.crm.ui;

import com.braletix.mobile.crm.CrmApplication;

import app.base.BaseStartActivity;
import app.communication.CommunicationResult;
import app.crm.sync.response.CrmSyncHandler;

public class StartActivity extends BaseStartActivity<CrmSyncHandler, CrmApplication> {

	@Override
	public void prepareCall(final Object... parameters) {
	}

	@Override
	public CommunicationResult invokeMethod(final Object... parameters) {
		return null;
	}

	@Override
	public void navigateToNextScreen() {
		// If LoginActivity has just cleared the session flag, the load is skipped, and navigation
		// continues through the superclass either way.
		if (application.isSessionInitialized()) {
			model.loadHiddenFieldsAndLabels();
		}
		super.navigateToNextScreen();
	}

	@Override
	public boolean handleEvent(
			final int action, final int eventId, final Object data) {
		return false;
	}
}
