package shared.mobile.commons.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the background services: each start request runs doWork on the service's worker thread,
 * one at a time, and the service stops itself when no request is left.
 */
public abstract class BaseService extends IntentService {

    public BaseService() {
        super("BaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        doWork();
    }

    public abstract void doWork();
}
