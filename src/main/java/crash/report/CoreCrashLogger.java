package crash.report;

import android.app.Application;
import android.content.Context;

import e.g.b.k.i_2;
import e.g.b.k.j.f_2;
import e.g.b.k.j.j.b0;
import e.g.b.k.j.j.l_2;
import e.g.b.k.j.j.m_2;
import e.g.b.k.j.j.p;
import e.g.b.k.j.j.w;
import e.g.b.k.j.j.x;
import e.g.b.k.j.j.y;

import java.util.Map;

/**
 * init does nothing here, so these methods do not depend on it having been called.
 */
public class CoreCrashLogger extends CrashLogger {
    @Override
    public void log(String str) {
        i_2 crashlytics = i_2.a();
        b0 core = crashlytics.a;
        if (core == null) {
            // throw null raises a NullPointerException, so a null core fails the call instead of
            // dropping the message.
            throw null;
        }
        // The message carries the current time minus core.c in milliseconds. For example, if
        // core.c is 1000 ms behind now, it carries 1000.
        long elapsed = System.currentTimeMillis() - core.c;
        p controller = core.f;
        controller.e_4.b(new w(controller, elapsed, str));
    }

    @Override
    public void logPair(String key, String value) {
        i_2 crashlytics = i_2.a();
        p controller = crashlytics.a.f;
        // As in log, throw null makes a null controller fail with a NullPointerException.
        if (controller == null) {
            throw null;
        }
        try {
            controller.d.a(key, value);
        } catch (IllegalArgumentException e) {
            Context context = controller.a_5;
            // flag 2 marks a debuggable application: rethrow there
            if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                throw e;
            }
            f_2.c.c("Attempting to set custom attribute with null key, ignoring.");
            return;
        }
        // This is reached only after a successful set, and the whole attribute map read back here
        // is queued, not just the new pair.
        Map<String, String> attributes = controller.d.a.a();
        controller.e_4.b(new y(controller, attributes, false));
    }

    @Override
    public void logError(Throwable th) {
        i_2 crashlytics = i_2.a();
        // A null throwable is ignored without error or log.
        if (th != null) {
            p controller = crashlytics.a.f;
            // The calling thread is read here, before the event is handed to the worker.
            Thread thread = Thread.currentThread();
            if (controller == null) {
                throw null;
            }
            long timestamp = System.currentTimeMillis();
            l_2 worker = controller.e_4;
            x event = new x(controller, timestamp, th, thread);
            worker.b(new m_2(worker, event));
        }
    }

    @Override
    public void init(Application application) {
    }
}
