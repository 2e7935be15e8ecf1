package app.report;

import android.util.Log;

import crash.report.CrashLogger;
import crash.report.DelegatingCrashLogger;
import timber.log.Timber;

/**
 * Timber tree that hands info, warning and error messages to the crash logger, so they travel with
 * the next crash report. A throwable logged as an error is reported as a non-fatal error.
 */
public class TreeLogger extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        CrashLogger crashLogger = DelegatingCrashLogger.getInstance();
        crashLogger.log(tag == null ? message : tag + ": " + message);
        if (t != null && priority >= Log.ERROR) {
            crashLogger.logError(t);
        }
    }
}
