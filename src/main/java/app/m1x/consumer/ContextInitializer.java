package app.m1x.consumer;

import android.content.Context;

import com.evernote.android.job.JobManager;

/**
 * Starts the job manager, so that the buffer flush jobs pending from an earlier run are created
 * and run again.
 */
public final class ContextInitializer {

    public static void initialize(Context context) {
        JobManager.create(context);
    }

}
