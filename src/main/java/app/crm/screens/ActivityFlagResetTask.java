/*
 * Runnable that sets the main activity's backPressedOnce flag back to false whenever it is run.
 */
package app.crm.screens;

import com.braletix.mobile.crm.ui.MainActivity;

public class ActivityFlagResetTask implements Runnable {
    public final MainActivity activity;

    public ActivityFlagResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
