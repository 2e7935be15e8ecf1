package com.belroren.comms;

import com.evernote.android.job.Job;

import app.m1x.consumer.JobBuilderFactory;
import app.m1x.consumer.NetworkJob;
import e.e.a.a.c_2;

public class M1xBufferFlushJobCreator implements c_2 {
    @Override
    public Job a(String tag) {
        // Tags must match the strings used when jobs are scheduled or cancelled. Unknown tags
        // return null, and a null tag throws in the switch.
        switch (tag) {
            case "com.belroren.comms.M1xBufferFlushJob":
                return new JobBuilderFactory();
            case "com.belroren.comms.M1xBufferNetworkJob":
                return new NetworkJob();
            default:
                return null;
        }
    }

    public static class AddJobCreatorReceiver extends c_2.a {
    }
}
