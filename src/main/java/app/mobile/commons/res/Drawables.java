package app.mobile.commons.res;

import com.coinsglobal.crm.R;

/** drawable resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class Drawables {
    public static final int mcm_ic_image_error = R.drawable.mcm_ic_image_error;
    public static final int mcm_ic_image_placeholder = R.drawable.mcm_ic_image_placeholder;
}
