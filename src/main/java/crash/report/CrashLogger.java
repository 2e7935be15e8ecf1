package crash.report;

import android.app.Application;

public abstract class CrashLogger {
    public abstract void init(Application application);

    public abstract void log(String str);

    public abstract void logError(Throwable th);

    public abstract void logPair(String str, String str2);

    /**
     * Defaults to false; DelegatingCrashLogger reports whatever its delegate returns.
     */
    public boolean shouldLog() {
        return false;
    }
}
