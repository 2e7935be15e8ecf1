/*
 * Handles a click that offers a switch to another company. It first checks the active network
 * through the connectivity service. When connected, it collects the session user's companies whose
 * kco differs from the given user's and shows them in a selection dialog, or logs when none are
 * left. Without a connection it shows a no-internet dialog instead.
 */
package app.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.res.StringRes;
import app.log.Logger;

import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CompanySelectClickListener implements View.OnClickListener {


    public final NavigationManager navigationManager;
    public final User user;
    public final BaseApplication application;

    public CompanySelectClickListener(
            NavigationManager navigationManager, BaseApplication application, User user) {
        this.navigationManager = navigationManager;
        this.application = application;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        ConnectivityManager manager = (ConnectivityManager)navigationManager.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network counts as offline, so a null NetworkInfo leads to the
        // no-internet dialog.
        boolean connected = info != null && info.isConnected();
        if(connected) {
            // Candidates come from the application's session user, but the exclusion uses the user
            // passed to the constructor; for example, session companies with kco 1, 2 and 3 and
            // user.kco 2 leave [1, 3].
            List<Company> data = application.getSessionUser().kcos;
            List<Company> source = new ArrayList<>();
            for(Company i : data) {
                if(i.kco != user.kco) {
                    source.add(i);
                }
            }

            // A list holding only the user's own company ends up empty here, so no dialog is
            // shown.
            if(source.isEmpty()) {
                Logger.log("List of companies is empty ", "user id is " +
                        Objects.requireNonNull(user).id);
            } else {
                BaseActivity<?, ?> activity = navigationManager.activity;
                activity.showDialogOfType(activity, -1, -2130706421, source,
                        activity.getString(StringRes.company_selection));
            }
        } else {
            BaseActivity<?, ?> activity = navigationManager.activity;
            activity.showDialogOfType(activity, -7, -1,
                    activity.getString(StringRes.no_internet), Boolean.TRUE);
        }
    }

}
