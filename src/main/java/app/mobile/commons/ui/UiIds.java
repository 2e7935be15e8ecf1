package app.mobile.commons.ui;

import com.coinsglobal.crm.R;

/** id resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class UiIds {
    public static final int mcm_activity_content = R.id.mcm_activity_content;
    public static final int mcm_photo_fab = R.id.mcm_photo_fab;
}
