package app.base;

/**
 * Queued when no session could be restored: clears what the helper and the modules kept of an
 * earlier session.
 */
public final class ResetSessionRunnable implements Runnable {

    public final BaseApplication app;

    public ResetSessionRunnable(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.cleanSession();
        app.onSessionReset();
    }
}
