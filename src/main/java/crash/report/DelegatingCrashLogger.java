/*
 * Forwards every call to a CoreCrashLogger created in its constructor, and offers one lazily
 * created shared instance.
 */
package crash.report;

import android.app.Application;

public final class DelegatingCrashLogger extends CrashLogger {
    /**
     * Volatile for the double-checked lock in getInstance, so other threads see a fully
     * constructed object.
     */
    public static volatile DelegatingCrashLogger instance;
    public final CrashLogger delegate;

    public DelegatingCrashLogger() {
        this.delegate = new CoreCrashLogger();
    }

    public static DelegatingCrashLogger getInstance() {
        if (instance == null) {
            synchronized (DelegatingCrashLogger.class) {
                if (instance == null) {
                    instance = new DelegatingCrashLogger();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        this.delegate.init(application);
    }

    @Override
    public boolean shouldLog() {
        // CoreCrashLogger does not override shouldLog, so this returns false. The logging methods
        // forward their calls regardless of this result.
        return this.delegate.shouldLog();
    }

    @Override
    public void log(String message) {
        this.delegate.log(message);
    }

    @Override
    public void logPair(String key, String value) {
        this.delegate.logPair(key, value);
    }

    @Override
    public void logError(Throwable throwable) {
        this.delegate.logError(throwable);
    }
}
