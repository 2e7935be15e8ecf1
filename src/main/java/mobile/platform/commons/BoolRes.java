package mobile.platform.commons;

import com.coinsglobal.crm.R;

/** bool resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class BoolRes {
    public static final int isPhone = R.bool.isPhone;
}
