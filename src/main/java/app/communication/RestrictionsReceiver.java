package app.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * Applies the managed configuration again when the application restrictions change.
 */
public class RestrictionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Preferences.applyRestrictions(context);
    }
}
