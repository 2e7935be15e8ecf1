/*
 * Click handler that asks the navigation manager's current activity to show its logout dialog.
 */
package app.base;

import android.view.View;

public class ProfileClickListener implements View.OnClickListener {


    public final NavigationManager navigationManager;

    public ProfileClickListener(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Override
    public void onClick(View v) {
        navigationManager.activity.showLogoutDialog();
    }
}
