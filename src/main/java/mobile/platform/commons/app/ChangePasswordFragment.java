/*
 * Builds a password-change form in code: an optional message, two masked password fields, an error
 * text and a submit button. On click the host, which must implement PasswordHandler, validates the
 * two entries; any errors are joined one per line into the error text, otherwise the password is
 * sent through fetchData under REQUEST_CHANGE_PASSWORD. handleEvent then consumes the reply to
 * that request and asks the host to restart the app when the reply carries data.
 */
package mobile.platform.commons.app;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.res.StringRes;
import app.search2.ValidationResult;

/**
 * The new password and its repetition; the password goes to the server (request -2130706426 of
 * the host) once the host's rules accept it, and the app restarts for a login with it.
 */
public class ChangePasswordFragment extends BaseFragment<BaseActivity<?, ?>> implements View.OnClickListener {

    /**
     * Ties the fetchData call in onClick to the reply that handleEvent picks out.
     */
    public static final int REQUEST_CHANGE_PASSWORD = -2130706426;

    /**
     * Implemented by the host: the rules of the user's password and the restart after the change.
     */
    public interface PasswordHandler {
        String getSessionUserId();

        void restartApp();

        ValidationResult validatePassword(String password, String confirmedPassword);

        boolean isStrengthCheckRequired();

        int getMinPasswordLength();
    }

    /**
     * String resource id of the message shown above the fields; 0 means no message view is added.
     */
    public int message;
    public EditText passwordField;
    public EditText confirmField;
    public TextView errorsView;

    /**
     * The message travels in the arguments bundle so it is restored with the fragment; pass 0 for
     * none.
     */
    public static ChangePasswordFragment newInstance(int message) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putInt("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to 0, which leaves the message out of the layout.
        message = getArguments() != null ? getArguments().getInt("message") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding converted to pixels, e.g. 48px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (message != 0) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            layout.addView(messageView);
        }
        passwordField = newPasswordField(StringRes.mcm_new_password);
        confirmField = newPasswordField(StringRes.mcm_confirm_password);
        layout.addView(passwordField);
        layout.addView(confirmField);
        errorsView = new TextView(getContext());
        errorsView.setVisibility(View.GONE);
        layout.addView(errorsView);
        Button button = new Button(getContext());
        button.setText(StringRes.mcm_change_password);
        button.setOnClickListener(this);
        layout.addView(button);
        return layout;
    }

    public EditText newPasswordField(int hint) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        // The password variation masks the characters typed into the field.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }

    @Override
    public void onClick(View v) {
        String password = passwordField.getText().toString();
        // The host is cast to PasswordHandler, so a host that does not implement it throws
        // ClassCastException here.
        ValidationResult result = ((PasswordHandler) host).validatePassword(password, confirmField.getText().toString());
        if (result.errorCount > 0) {
            StringBuilder text = new StringBuilder();
            for (ValidationResult.ValidationMessage error : result) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Messages with arguments are formatted with them; the cast passes the array as
                // the varargs rather than as a single argument.
                text.append(error.arguments != null ? getString(error.messageResId, (Object[]) error.arguments)
                        : getString(error.messageResId));
            }
            errorsView.setText(text);
            errorsView.setVisibility(View.VISIBLE);
            return;
        }
        // Errors from an earlier attempt are hidden before the request goes out.
        errorsView.setVisibility(View.GONE);
        fetchData(true, REQUEST_CHANGE_PASSWORD, password);
    }

    @Override
    public boolean handleEvent(int event, int requestCode, Object data) {
        // Only event -2 for this request code is handled; it is consumed even when data is null,
        // so no other handler receives it.
        if (event == -2 && requestCode == REQUEST_CHANGE_PASSWORD) {
            // errors come as the error dialog; a result means the server took the password
            if (data != null) {
                ((PasswordHandler) host).restartApp();
            }
            return true;
        }
        // Other events and request codes are left to other handlers.
        return false;
    }
}
