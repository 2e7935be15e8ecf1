package app.mobile.commons.ui;

import com.coinsglobal.crm.R;

/** string resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class UiStrings {
    public static final int mcm_cancel_confirmation_message = R.string.mcm_cancel_confirmation_message;
}
