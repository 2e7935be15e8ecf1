package app.util;

import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.crm.sync.response.FieldSecurityHelper;

/**
 * Field labels of the detail and edit screens.
 */
public final class FieldLabels {

    private FieldLabels() {
    }

    /**
     * Shows the server's label of the field, or the screen's own label when the server sent none.
     */
    public static void setFieldLabel(Fragment fragment, @StringRes int labelRes, FieldSecurityHelper fieldSecurity,
                                     String fieldName, TextView label) {
        label.setText(fieldSecurity.translate(fieldName, fragment.getString(labelRes)));
    }
}
