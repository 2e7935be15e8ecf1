package app.mobile.commons.ui;

import com.coinsglobal.crm.R;

/** styleable resources by the names the code reads them under; the values are those of the R that aapt generates. */
public final class UiStyleables {
    public static final int[] PhotoListFloatingActionButton = R.styleable.PhotoListFloatingActionButton;
    public static final int PhotoListFloatingActionButton_backgroundTint = R.styleable.PhotoListFloatingActionButton_backgroundTint;
}
