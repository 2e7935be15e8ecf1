/*
 * Message dialog fragment with an OK button and an optional cancel button, which reports itself as
 * the AlertConfig result. createArguments packs the message, type, flags, label resources and a
 * cancelable mode into a Bundle. onCreate reads them back, taking the message from saved state
 * after recreation. onCreateView binds the text and one shared button listener and makes the
 * dialog cancelable, and onViewCreated, which runs afterwards, can switch that off.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.base.BaseDialogFragment;

import com.belroren.mcommons.controller.datahandling.Preferences;

public class AlertDialog2 extends BaseDialogFragment<AlertConfig> implements AlertConfig {

    public int yesLabelRes;
    public int noLabelRes;
    public TextView messageView;
    public boolean informOnly;
    public boolean yesNo;

    public int alertType;
    public CharSequence message;

    public static Bundle createArguments(int alertType, int titleId, CharSequence message,
                                         boolean informOnly, boolean yesNo, int yesLabel,
                                         int noLabel, int cancelable) {
        Bundle b = new Bundle();
        // The message is trimmed once, at creation, so the trimmed text is what is shown and later
        // saved.
        b.putCharSequence("alertMessage", Preferences.trimWhitespace(message));
        b.putInt("alertType", alertType);
        b.putBoolean("informOnly", informOnly);
        b.putBoolean("yesNo", yesNo);
        b.putInt("yesLabelRes", yesLabel);
        b.putInt("noLabelRes", noLabel);
        b.putInt("titleRes", titleId);
        // Only the value 1 has an effect: in onViewCreated it makes the dialog non-cancelable; any
        // other value leaves it cancelable.
        b.putInt("cancelable_arg", cancelable);
        return b;
    }

    @Override
    public boolean isInformOnly() {
        return informOnly;
    }

    @Override
    public int getAlertType() {
        return alertType;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling still passes this dialog to onValueSelected, so a back press or an outside
        // touch is reported rather than dropped.
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        alertType = args.getInt("alertType");
        informOnly = args.getBoolean("informOnly");
        yesNo = args.getBoolean("yesNo");
        yesLabelRes = args.getInt("yesLabelRes");
        noLabelRes = args.getInt("noLabelRes");

        // After recreation the message comes from the state written by onSaveInstanceState rather
        // than from the arguments.
        if(savedInstanceState == null) {
            message = args.getCharSequence("alertMessage");
        } else {
            message = savedInstanceState.getCharSequence("alertMessage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mcm_alert_dialog, container, false);
        messageView = (TextView) view.findViewById(ViewIds.alert_message);
        messageView.setText(message);
        // The scrolling movement method lets long messages scroll inside the TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        Button okButton = (Button) view.findViewById(ViewIds.dialog_ok);
        Button cancelButton = (Button) view.findViewById(ViewIds.dialog_cancel);
        // One listener serves both buttons and receives this fragment for both of its parameters.
        BaseDialogFragment.DialogButtonListener<?, ?> listener = new BaseDialogFragment.DialogButtonListener<>(this, this);
        okButton.setOnClickListener(listener);

        // Inform-only alerts hide the cancel button, leaving OK as the only choice.
        if(informOnly) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(listener);
        }

        // The yes and no labels replace the layout texts only when yesNo is set, and both label
        // resources must then be valid string ids.
        if(yesNo) {
            okButton.setText(getString(yesLabelRes));
            cancelButton.setText(getString(noLabelRes));
        }

        Dialog dialog = getDialog();
        // The dialog is cancelable by default here; onViewCreated runs later and turns this off
        // when cancelable_arg is 1.
        setCancelable(true);

        if(dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("alertMessage", message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments().getInt("cancelable_arg") == 1) {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

    }
}
