/*
 * Hosts the change-password screen and acts as the PasswordHandler for the ChangePasswordFragment
 * it adds on first creation. It checks candidate passwords against the current user's
 * UserPasswordRules and routes the submit command to the model. With no current user or no rules,
 * validation returns an empty result. restartApp ends the session and opens login as a fresh task.
 */
package com.belroren.mcommons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.User;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.base.BaseActivity;
import app.base.BaseApplication;
import mobile.platform.commons.app.ChangePasswordFragment;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.search2.ValidationResult;

public class ChangePasswordActivity extends BaseActivity<CommunicationHelper<?>, BaseApplication<?>> implements ChangePasswordFragment.PasswordHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.mcm_base_activity_with_toolbar);
		Toolbar toolBar = findViewById(ViewIds.mcm_activity_toolbar);
		this.setSupportActionBar(toolBar);
		// Only on first creation; after recreation the FragmentManager restores the fragment, so
		// adding it again would duplicate it.
		if (savedInstanceState == null) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(ViewIds.mcm_activity_content, ChangePasswordFragment.newInstance(0), "ChangePasswordFragment");
		ft.commit();
		}
		this.setTitle(StringRes.mcm_change_password);	
	}
	
	@Override
	public boolean handleEvent(int viewId, int action, Object params) {
		return false;
	}		

	@Override
	public void prepareCall(Object... params) {
	}	
	
	@Override
	public CommunicationResult invokeMethod(Object... params) {
		// params[0] must be an Integer command code; the one handled code expects the new password
		// as a String in params[1], and any other code returns null.
		int cmd = ((Integer)params[0]).intValue();
		
		switch (cmd) {
			// password validation command
			case -2130706426:
				return model.submitNewPassword((String)params[1]);
		}		
		
		return null;
	}	
	
	@Override
	public boolean supportsSessionTracking() {
		return false;
	}
	
	@Override
	public String getSessionUserId() {
		M1xWebServiceUser user =  (M1xWebServiceUser)application.getCurrentUser();
		// Empty string when no user is logged in.
		return (null == user) ? "" : user.id;
	}

	@Override
	public void checkBiometricSetup() {
		
	}

	@Override
	public void restartApp() {
		BaseApplication<?> appInstance = this.application;
		appInstance.endSession();
		Intent intent = appInstance.createLoginIntent();
		// NEW_TASK is required because the application context, not an activity, starts the
		// intent; combined with CLEAR_TASK it removes existing activities so Back cannot return to
		// them.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | 
				    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		appInstance.startActivity(intent);

		Activity currentAct = BaseApplication.currentActivity;
		if (null != currentAct) {
			// Also finishes the activity the application records as current.
			currentAct.finish();
		}
	}

	@Override
	public ValidationResult validatePassword(String password, String confirmedPassword) {
		User user = (User)application.getCurrentUser();
		if (user == null) {
			// Without a user or rules no checks run and an empty result is returned.
			return new ValidationResult();
		}
		
		UserPasswordRules userPasswordRules = user.userPasswordRules;
		if (userPasswordRules == null) {
			return new ValidationResult();
		}
		
		// Rules
		boolean checkStrength = userPasswordRules.checkStrength;
		int minLength = userPasswordRules.minLength;
		
		ValidationResult validationResult = new ValidationResult();

		// Whitespace is rejected in both modes; this entry is appended directly and errorCount is
		// raised by hand instead of going through addError.
		if (UserPasswordRules.matches("\\p{Space}", password)) {
			validationResult.entries.add(new ValidationResult.ValidationMessage(StringRes.password_validation_no_spaces,
					validationResult.source, validationResult.timestamp, false, "", null, null));
			validationResult.errorCount++;
		}
		
		if (checkStrength) {
		
			// Strength mode uses a fixed minimum of 6 and ignores minLength. For example "Abc1!"
			// gets only the six-character error.
			if (password.length() < 6) {
				validationResult.addError(StringRes.password_validation_min_six_lenght, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_MIN_SIX_LENGHT.code);
			}
		
		
			if (!UserPasswordRules.matches("\\p{Lower}", password)) {
				validationResult.addError(StringRes.password_validation_at_least_lower_case, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_LOWER_CASE.code);
			}
		
			if (!UserPasswordRules.matches("\\p{Upper}", password)) {
				validationResult.addError(StringRes.password_validation_at_least_upper_case, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_UPPER_CASE.code);
			}
		
			if (!UserPasswordRules.matches("\\p{Digit}", password)) {
				validationResult.addError(StringRes.password_validation_at_least_digit, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_DIGIT.code);
			}
		
			if (!UserPasswordRules.matches("[^\\p{Alnum}]", password)) {
				validationResult.addError(StringRes.password_validation_at_least_special, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_SPECIAL.code);
			}
			
		} else {
			// A minLength of 0 or less disables this check. With minLength 8, "secret" (6 chars)
			// adds one error whose argument is "8".
			if (minLength > 0 && (password.length() < minLength)) {
				String[] args = {Integer.toString(minLength)};
				validationResult.entries.add(new ValidationResult.ValidationMessage(StringRes.password_validation_at_least_n_length,
						validationResult.source, validationResult.timestamp, false,
						UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_NUM_CHARS_MATCH.code, args, null));
				validationResult.errorCount++;
			}
		}
		
		// password must not be null here. Two empty entries also count as a mismatch, so an empty
		// password always fails.
		if (!password.equals(confirmedPassword) || 
			(TextUtils.isEmpty(password) && TextUtils.isEmpty(confirmedPassword))) {
			validationResult.addError(StringRes.password_validation_repeated_do_not_match, UserPasswordRules.PasswordError.PASSWORD_VALIDATION_REPEATED_DO_NOT_MATCH.code);
		}
				
		return validationResult;
	}
	
	@Override
	public boolean isStrengthCheckRequired() {
		User user = (User)application.getCurrentUser();
		if (user == null) {
			// With no user, strength is reported as required; with a user but no rules it is not.
			return true;
		}
		UserPasswordRules userPasswordRules = user.userPasswordRules;
		boolean needsStrength = userPasswordRules != null && userPasswordRules.checkStrength;
		return needsStrength;
	}

	@Override
	public int getMinPasswordLength() {
		User user = (User)application.getCurrentUser();
		if (user == null) {
			return 0;
		}
		
		UserPasswordRules userPasswordRules = user.userPasswordRules;
		// 0 means no minimum, both when rules are missing and when there is no user.
		int minPasswordLength = (userPasswordRules == null) ? 0 : userPasswordRules.minLength;
		return minPasswordLength;
	}
	
}
