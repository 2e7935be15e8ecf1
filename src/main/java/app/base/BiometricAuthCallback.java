/*
 * Biometric prompt callback for the login screen. On success it decrypts the stored password with
 * the saved vector, fills the password field and clicks login; it does nothing when either stored
 * value is missing.
 */
package app.base;

import androidx.biometric.BiometricPrompt;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final LoginFragment owner;

    public BiometricAuthCallback( final LoginFragment owner ) {
        super();
        this.owner = owner;
    }

    // Fills in the stored password and submits the login
    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The fragment's host must be a BaseLoginActivity.
        final BaseLoginActivity activity = (BaseLoginActivity) owner.host;
        if ( (activity.userVector != null) && (activity.userEncPassword != null) ) {
            String password =
                    owner.keyHolder.decrypt( activity.userEncPassword, activity.userVector );
            owner.passwordField.setText(password);
            owner.loginButton.performClick();
        }
    }
}
