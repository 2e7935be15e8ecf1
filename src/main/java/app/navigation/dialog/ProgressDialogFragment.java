/*
 * Indeterminate progress dialog that shows the message from the arguments. The cancelable
 * argument, false when absent, controls both back cancellation and touching outside the dialog,
 * and a cancellation is reported through onValueSelected.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialogFragment extends BaseDialog<SubTypeHolder> implements SubTypeHolder {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        Bundle arguments = getArguments();
        dialog.setMessage(arguments.getString("message"));
        dialog.setIndeterminate(true);
        boolean cancelable = arguments.getBoolean("cancelable");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onValueSelected(this);
    }
}
