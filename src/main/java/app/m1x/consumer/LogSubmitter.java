package app.m1x.consumer;

import app.io.chunk.LowPriorityThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the log submissions one after another on a low priority thread.
 */
public class LogSubmitter {

    public static volatile LogSubmitter instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(new LowPriorityThreadFactory());

}
