/*
 * Base type for crash reporting backends. shouldLog answers false unless a subclass overrides it.
 */
package crash.report;

import android.app.Application;

public abstract class CrashLogger {
    public abstract void init(Application application);

    public abstract void log(String message);

    public abstract void logError(Throwable throwable);

    public abstract void logPair(String key, String value);

    public boolean shouldLog() {
        return false;
    }
}
