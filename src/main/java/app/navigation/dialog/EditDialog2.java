/*
 * Edit dialog that passes its own instance as the result, so receivers read the entered text and
 * the edit type through EditDialogView. OK copies the field text into value before reporting,
 * while Cancel and back cancellation report without copying.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class EditDialog2 extends EditDialog<EditDialogView> implements EditDialogView {
    public static void sendCancelResult(EditDialog2 receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    public static void sendOkResult(EditDialog2 receiver, Object result, int resultCode) {
        receiver.onDialogResult(result, resultCode);
    }

    public class EditDialogClickListener implements View.OnClickListener {
        public EditDialogClickListener() {
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == app.res.ViewIds.dialog_ok) {
                // Copy the typed text first so the receiver sees it through getValue when the
                // result arrives.
                EditDialog2 editDialog = EditDialog2.this;
                ((EditDialog2) editDialog).value = editDialog.editText.getText().toString();
                EditDialog2.sendOkResult(EditDialog2.this, EditDialog2.this, -1);
            } else if (i == app.res.ViewIds.dialog_cancel) {
                EditDialog2.sendCancelResult(EditDialog2.this, EditDialog2.this, -2);
            }
        }
    }

    /**
     * Packs the seven values into a new Bundle under fixed keys; the two button labels go under
     * ok_label_arg and cancel_label_arg rather than plain names.
     */
    public static Bundle createArguments(int editType, String value, String hint, int maxLength, String title, String okBtnLabel, String cancelBtnLabel) {
        Bundle args = new Bundle();
        args.putInt("editType", editType);
        args.putString("value", value);
        args.putString("hint", hint);
        args.putInt("maxLength", maxLength);
        args.putString("title", title);
        args.putString("ok_label_arg", okBtnLabel);
        args.putString("cancel_label_arg", cancelBtnLabel);
        return args;
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new EditDialogClickListener();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or outside cancellation goes through onValueSelected instead of onDialogResult, and
        // value keeps whatever it held.
        onValueSelected(this);
    }
}
