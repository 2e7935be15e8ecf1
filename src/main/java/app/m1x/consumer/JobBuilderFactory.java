package app.m1x.consumer;

import com.belroren.comms.M1xBufferFlushService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

/**
 * The job that flushes the outbound buffer, and the builder of its requests. Without a network it
 * leaves the flush to a NetworkJob, which waits for one.
 */
public class JobBuilderFactory extends Job {

    public static final String TAG = "com.belroren.comms.M1xBufferFlushJob";

    /**
     * A new request replaces the flush that is still pending.
     */
    public static JobRequest.Builder newRequestBuilder() {
        return new JobRequest.Builder(TAG).setUpdateCurrent(true);
    }

    public static JobRequest.Builder createBuilder() {
        return newRequestBuilder();
    }

    @Override
    protected Result onRunJob(Params params) {
        if (!M1xWebServiceConsumer.isNetworkAvailable()) {
            NetworkJob.schedule();
            return Result.SUCCESS;
        }
        return M1xBufferFlushService.flushBuffer(getContext()) ? Result.SUCCESS : Result.RESCHEDULE;
    }

}
