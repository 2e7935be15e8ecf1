package app.mobile.commons.ui;

import com.coinsglobal.crm.R;

/** layout resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class UiLayouts {
    public static final int mcm_photo_list_fab_content = R.layout.mcm_photo_list_fab_content;
}
