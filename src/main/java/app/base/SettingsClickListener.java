/*
 * Opens the settings screen on click, by building an intent from the navigation manager's activity
 * and posting a StartActivityRunnable with flag false to that activity's UI thread.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.SettingsActivity;

public class SettingsClickListener implements View.OnClickListener {

    public final NavigationManager navigationManager;

    public SettingsClickListener(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigationManager.activity, SettingsActivity.class);
        navigationManager.activity.runOnUiThread(new StartActivityRunnable(navigationManager, intent, false));
    }
}
