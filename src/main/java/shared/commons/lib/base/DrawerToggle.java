package shared.commons.lib.base;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.base.NavigationManager;

/**
 * The toolbar's drawer indicator of a navigation; the navigation animates it into the back arrow
 * while it locks the drawer.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public final NavigationManager navigationManager;

    public DrawerToggle(NavigationManager navigationManager, Activity activity, DrawerLayout drawerLayout,
                        Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.navigationManager = navigationManager;
    }
}
