package app.crm.mobile.core.screens;

import com.jakewharton.threetenabp.AndroidThreeTen;

import app.base.BaseActivity;
import app.base.BaseApplication;

/**
 * Readies the date and time classes that the edit screens format and parse dates with: their
 * time-zone rules are loaded once, from the application's assets.
 */
public final class EditableDateSupport {

    private EditableDateSupport() {
    }

    public static void prepare() {
        BaseActivity<?, ?> activity = BaseApplication.currentActivity;
        if (activity != null) {
            AndroidThreeTen.init(activity.getApplication());
        }
    }
}
