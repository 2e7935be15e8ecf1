/*
 * Abstract text input dialog fragment that subclasses complete by supplying the button click
 * listener. onCreate reads the edit type, initial value, hint, maximum length and button labels
 * from the arguments. onViewCreated then finds the EditText, applies the input type and length
 * filter, fills in the hint and value, attaches the subclass listener to both buttons and
 * overrides their labels when given. ShowKeyboardRunnable is posted to the field so that focus and
 * the soft keyboard are requested after view creation finishes.
 */
package app.navigation.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.base.BaseDialogFragment;

public abstract class EditDialog<T> extends BaseDialogFragment<T> {

    public int editType;
    public String value;
    public EditText editText;
    public String hint;
    public int maxLength;
    public View.OnClickListener clickListener;
    public String okLabel;
    public String cancelLabel;

    public int getEditType() {
        return editType;
    }

    public String getValue() {
        return value;
    }

    @SuppressLint("SwitchIntDef")
    public void applyInputType(View rootView) {
        // Edit type -1 allows decimal numbers, -3 whole numbers, and -2 multi-line text with
        // sentence capitals; any other value keeps the input type from the layout.
        switch(editType) {
            case -1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case -3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case -2:
                // The multi-line case widens the dialog root to at least 1000 px and keeps the
                // cursor in place instead of selecting all text on focus.
                rootView.setMinimumWidth(1000);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setSingleLine(false);
                editText.setSelectAllOnFocus(false);
                break;
        }

        // A maxLength of 0, the default when the argument is absent, means no limit; setting
        // filters replaces any from the layout.
        if(maxLength > 0) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void applyHintAndValue() {
        if(editText != null) {
            if(!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }

            if(!TextUtils.isEmpty(value)) {
                editText.setText(value);
                // The cursor goes after the existing text so that typing appends; for example, a
                // 5-character value puts the selection at 5.
                editText.setSelection(editText.getText().length());
            }

            // Posting defers focus and the keyboard until the queued runnable runs after the
            // current view setup.
            editText.post(new ShowKeyboardRunnable(editText));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        editType = arguments.getInt("editType");
        value = arguments.getString("value");
        hint = arguments.getString("hint");
        maxLength = arguments.getInt("maxLength");
        okLabel = arguments.getString("ok_label_arg");
        cancelLabel = arguments.getString("cancel_label_arg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(LayoutIds.mcm_edit_dialog, container, false);
    }

    /**
     * Subclasses supply one listener for both OK and cancel; it is created in onViewCreated after
     * editText is found, so it can rely on the field being set.
     */
    public abstract View.OnClickListener createClickListener();

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        editText = (EditText)view.findViewById(ViewIds.edit_text);
        applyInputType(view);
        applyHintAndValue();

        Button okButton = (Button)view.findViewById(ViewIds.dialog_ok);
        Button cancelButton = (Button)view.findViewById(ViewIds.dialog_cancel);
        clickListener = createClickListener();
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // An empty or missing label keeps the button text from the layout.
        if(!TextUtils.isEmpty(okLabel)) {
            okButton.setText(okLabel);
        }

        if(!TextUtils.isEmpty(cancelLabel)) {
            cancelButton.setText(cancelLabel);
        }
    }

    /**
     * Show software keyboard after focus is requested to a field
     */
    public static final class ShowKeyboardRunnable implements Runnable {
        public final EditText view;

        public ShowKeyboardRunnable(EditText editText) {
            this.view = editText;
        }

        @Override
        public void run() {
            Context context = view.getContext();
            // The keyboard is requested only if the field actually took focus, and SHOW_IMPLICIT
            // marks the request as not made explicitly by the user.
            if(view.requestFocus()) {
                InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
