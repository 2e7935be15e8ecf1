/*
 * Opens the application information screen when the bound view is clicked, by building an intent
 * from the navigation manager's current activity and posting a StartActivityRunnable with flag
 * false to that activity's UI thread.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.ApplicationInfoActivity;

public class AppInfoClickListener implements View.OnClickListener {


    public final NavigationManager navigationManager;

    public AppInfoClickListener(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigationManager.activity, ApplicationInfoActivity.class);
        navigationManager.activity.runOnUiThread(new StartActivityRunnable(navigationManager, intent, false));
    }
}
