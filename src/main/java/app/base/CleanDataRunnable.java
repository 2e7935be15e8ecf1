package app.base;

import com.belroren.comms.M1xBufferFlushService;

/**
 * Lets cleanPendingData be passed wherever a Runnable is expected. What is still queued (e.g. the
 * Logout event) is sent first, on this background thread, as the clean-up clears the queue.
 */
public final class CleanDataRunnable implements Runnable {

    public final BaseApplication app;

    public CleanDataRunnable(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        M1xBufferFlushService.flushBuffer(app);
        SessionExecutionManager.cleanPendingData(app);
    }
}
