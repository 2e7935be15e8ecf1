package app.base;

import android.content.Intent;

/**
 * Starts an activity from the navigation's activity on the UI thread, and finishes the navigation's
 * activity when asked.
 */
public class StartActivityRunnable implements Runnable {

    public final NavigationManager navigationManager;
    public final Intent intent;
    public final boolean finishCurrent;

    public StartActivityRunnable(NavigationManager navigationManager, Intent intent, boolean finishCurrent) {
        this.navigationManager = navigationManager;
        this.intent = intent;
        this.finishCurrent = finishCurrent;
    }

    @Override
    public void run() {
        navigationManager.activity.startActivity(intent);
        if (finishCurrent) {
            navigationManager.activity.finish();
        }
    }
}
