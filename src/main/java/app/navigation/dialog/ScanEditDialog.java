/*
 * Edit dialog with an optional scan button that passes its own instance as the result, along with
 * a subtype and an extras Bundle taken from the arguments. Edit type -4 widens the dialog, forces
 * single-line text and shows the scan button. The listener reports OK, Cancel and scan with codes
 * -1, -2 and -3.
 */
package app.navigation.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ScanEditDialog extends EditDialog<ArgumentsProvider> implements ArgumentsProvider {
    /**
     * Separate from the subType inherited from BaseDialog; this one is the value getDialogSubType
     * returns.
     */
    public int subType;
    public Bundle extras;

    public static void sendOkResult(ScanEditDialog receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    public static void sendCancelResult(ScanEditDialog receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    public static void sendOtherResult(ScanEditDialog receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    @Override
    public int getDialogSubType() {
        return this.subType;
    }

    @Override
    public Bundle getExtras() {
        return this.extras;
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new ScanEditDialogClickListener();
    }

    public class ScanEditDialogClickListener implements View.OnClickListener {
        public ScanEditDialogClickListener() {
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == app.res.ViewIds.dialog_ok) {
                // Copy the typed text before reporting OK so that getValue holds it.
                ScanEditDialog editDialog = ScanEditDialog.this;
                ((ScanEditDialog) editDialog).value = editDialog.editText.getText().toString();
                ScanEditDialog.sendOkResult(ScanEditDialog.this, ScanEditDialog.this, -1);
            } else if (i == app.res.ViewIds.dialog_cancel) {
                ScanEditDialog.sendCancelResult(ScanEditDialog.this, ScanEditDialog.this, -2);
            } else if (i == app.res.ViewIds.dialog_other) {
                ScanEditDialog.sendOtherResult(ScanEditDialog.this, ScanEditDialog.this, -3);
            }
        }
    }

    @Override
    @SuppressLint({"SwitchIntDef"})
    public void applyInputType(View dialogView) {
        // The base input settings are applied first, so the -4 settings below override them.
        super.applyInputType(dialogView);
        // edit type -4: single-line text input in a wide dialog
        if (this.editType == -4) {
            dialogView.setMinimumWidth(1000);
            // Input type 1 is InputType.TYPE_CLASS_TEXT, and the minimum width is in pixels.
            this.editText.setInputType(1);
            this.editText.setSingleLine(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onValueSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Read after super.onCreate; it defaults to 0 when absent, whereas the inherited field
        // defaults to -1.
        this.subType = arguments.getInt("subType");
        // Null when absent, and handed back unchanged through getExtras.
        this.extras = arguments.getBundle("extras");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // edit type -4 also shows the scan button
        if (this.editType == -4) {
            Button otherButton = (Button) view.findViewById(app.res.ViewIds.dialog_other);
            otherButton.setText(app.res.StringRes.dialog_scan);
            otherButton.setVisibility(0);
            // Uses the inherited clickListener; when that is a ScanEditDialogClickListener, a scan
            // tap reports code -3.
            otherButton.setOnClickListener(this.clickListener);
        }
    }
}
