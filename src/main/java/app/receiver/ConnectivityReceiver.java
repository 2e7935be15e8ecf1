package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belroren.comms.M1xBufferFlushService;

import app.log.Logger;
import app.m1x.consumer.M1xWebServiceConsumer;

/**
 * Registered while the session alarm runs: when the network comes back, the submits queued while
 * offline are flushed.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (M1xWebServiceConsumer.isNetworkAvailable()) {
            Logger.trace();
            M1xBufferFlushService.start(context);
        }
    }
}
