package app.base;

/**
 * Lets cleanPendingData be passed wherever a Runnable is expected.
 */
public final class CleanDataRunnable implements Runnable {

    public final BaseApplication app;

    public CleanDataRunnable(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        SessionExecutionManager.cleanPendingData(app);
    }
}
