/*
 * Sends log lines, key-value pairs and caught exceptions to Firebase Crashlytics, fetching its
 * shared instance on every call. init does nothing.
 */
package crash.report;

import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CoreCrashLogger extends CrashLogger {
    @Override
    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void logPair(String key, String value) {
        // A later call with the same key replaces the earlier value.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void logError(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void init(Application application) {
    }
}
