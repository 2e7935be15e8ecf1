/*
 * Shows an error message with an OK button and an optional second action button, both set up from
 * the fragment arguments read in onCreate. Each button click passes the dialog itself to
 * onDialogResult with its own code, so the receiver can read getOkTypeAction and getSubType to
 * decide what to do. The dialog is made non-cancellable while its view is built.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

public class ExceptionDialog extends BaseDialog<ExceptionDialogView> implements ExceptionDialogView {
    public String actionName;
    public String exceptionMessage;
    public boolean hasAction;
    public int okTypeAction;

    public static void sendOkResult(ExceptionDialog receiver, Object value, int type) {
        receiver.onDialogResult(value, type);
    }

    public static void sendOtherResult(ExceptionDialog receiver, Object value, int type) {
        receiver.onDialogResult(value, type);
    }

    public class ExceptionDialogClickListener implements View.OnClickListener {
        public ExceptionDialogClickListener() {
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            // The optional action button reports code -1 and OK reports code -3.
            if (i == ViewIds.dialog_other) {
                ExceptionDialog dialog = ExceptionDialog.this;
                ExceptionDialog.sendOtherResult(dialog, dialog, -1);
            } else if (i == ViewIds.dialog_ok) {
                ExceptionDialog dialog2 = ExceptionDialog.this;
                ExceptionDialog.sendOkResult(dialog2, dialog2, -3);
            }
        }
    }

    @Override
    public int getOkTypeAction() {
        return this.okTypeAction;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports through onValueSelected rather than with a coded result.
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Absent keys give null strings, false for hasAction and 0 for okTypeAction.
        this.exceptionMessage = arguments.getString("exceptionMessage");
        this.hasAction = arguments.getBoolean("hasAction");
        this.actionName = arguments.getString("actionName");
        this.okTypeAction = arguments.getInt("okTypeAction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mcm_exception_dialog, container, false);
        TextView messageTextView = (TextView) view.findViewById(ViewIds.exception_message);
        messageTextView.setText(this.exceptionMessage);
        Button okButton = (Button) view.findViewById(ViewIds.dialog_ok);
        Button otherButton = (Button) view.findViewById(ViewIds.dialog_other);
        // OK is always wired, whatever okTypeAction is.
        okButton.setOnClickListener(new ExceptionDialogClickListener());
        // An okTypeAction of 2 relabels OK as logout; any other value keeps the layout's label.
        if (this.okTypeAction == 2) {
            okButton.setText(StringRes.mcm_logout);
        }
        // With an action, the second button is made VISIBLE and keeps the layout's label if
        // actionName is null or empty; without one, it is GONE and gets no listener.
        if (this.hasAction) {
            otherButton.setVisibility(0);
            if (!TextUtils.isEmpty(this.actionName)) {
                otherButton.setText(this.actionName);
            }
            otherButton.setOnClickListener(new ExceptionDialogClickListener());
        } else {
            otherButton.setVisibility(8);
        }
        // the dialog can only be closed through its buttons
        Dialog dialog = getDialog();
        // The dialog may not exist yet here. setCancelable also keeps a dialog created later
        // non-cancellable, and the null checks guard the direct calls.
        setCancelable(false);
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return view;
    }
}
