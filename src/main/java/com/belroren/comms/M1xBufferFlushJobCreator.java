/*
 * Maps job tags to the job objects the android-job library should run: the buffer-flush tag yields
 * a JobBuilderFactory, the network-job tag a NetworkJob, and any other tag null. The nested
 * receiver registers this creator with the JobManager handed to it.
 */
package com.belroren.comms;

import com.evernote.android.job.Job;

import app.m1x.consumer.JobBuilderFactory;
import app.m1x.consumer.NetworkJob;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import android.content.Context;

public class M1xBufferFlushJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case "com.belroren.comms.M1xBufferFlushJob":
                return new JobBuilderFactory();
            case "com.belroren.comms.M1xBufferNetworkJob":
                return new NetworkJob();
            default:
                return null;
        }
    }

    public static class AddJobCreatorReceiver extends JobCreator.AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(Context context, JobManager manager) {
            manager.addJobCreator(new M1xBufferFlushJobCreator());
        }
    }
}
