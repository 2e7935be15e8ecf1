/*
 * Opens the password change screen on click, by building an intent from the navigation manager's
 * current activity and posting a StartActivityRunnable with flag false to that activity's UI
 * thread.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.ChangePasswordActivity;

public class ChangePasswordClickListener implements View.OnClickListener {


    public final NavigationManager navigationManager;

    public ChangePasswordClickListener(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigationManager.activity, ChangePasswordActivity.class);
        navigationManager.activity.runOnUiThread(new StartActivityRunnable(navigationManager, intent, false));
    }
}
