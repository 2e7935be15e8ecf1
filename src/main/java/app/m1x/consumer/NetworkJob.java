/*
 * Schedules and runs a flush of the outbound buffer that waits for a connected network; a flush
 * that fails asks the job library to run it again.
 */
package app.m1x.consumer;

import com.belroren.comms.M1xBufferFlushService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Flushes the outbound buffer once a network is connected.
 */
public class NetworkJob extends Job {

    public static final String TAG = "com.belroren.comms.M1xBufferNetworkJob";

    public static void schedule() {
        // A repeated call replaces the pending request under this tag, so only one waiting flush
        // remains; it may run from 500 ms to one day after scheduling.
        new JobRequest.Builder(TAG)
                .setExecutionWindow(500L, TimeUnit.DAYS.toMillis(1))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        return M1xBufferFlushService.flushBuffer(getContext()) ? Result.SUCCESS : Result.RESCHEDULE;
    }

}
