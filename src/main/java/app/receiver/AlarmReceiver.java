package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braletix.mobile.crm.service.CrmFetchUpdatesService;

import app.base.BaseApplication;
import app.log.Logger;

/**
 * Receives the periodic HANDLE_ALARM broadcast set up by BaseApplication.startAlarm and starts the
 * background update service for each tick.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BaseApplication.alarmAction.equals(intent.getAction())) {
            Logger.trace();
            context.startService(new Intent(context, CrmFetchUpdatesService.class));
        }
    }
}
