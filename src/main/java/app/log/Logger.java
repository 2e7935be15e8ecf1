package app.log;

import timber.log.Timber;

/**
 * Static logging helper shared by the whole application. Every message goes to the planted Timber
 * trees (the debug tree in debug builds and the crash reporting tree), as long as logging is
 * enabled.
 */
public final class Logger {

    /** Set by the application when it starts; while false nothing is logged. */
    public static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /** Logs the class and method that called it, at verbose level. */
    public static void trace() {
        if (enabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Timber.tag(simpleName(caller)).v("%s:%d", caller.getMethodName(), caller.getLineNumber());
        }
    }

    /** Logs the class and method that called it, at debug level. */
    public static void debug() {
        if (enabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Timber.tag(simpleName(caller)).d("%s:%d", caller.getMethodName(), caller.getLineNumber());
        }
    }

    /** Logs the stack of the caller at debug level. */
    public static void dumpLog() {
        if (enabled) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            StringBuilder out = new StringBuilder();
            for (int i = 1; i < stack.length; i++) {
                out.append("\n  at ").append(stack[i]);
            }
            Timber.tag(simpleName(stack[1])).d("Stack:%s", out);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Timber.tag(tag).d(message);
        }
    }

    /** The extra value, when not null, is appended to the message. */
    public static void debug(String tag, String message, Object extra) {
        debug(tag, withExtra(message, extra));
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Timber.tag(tag).i(message);
        }
    }

    public static void info(String tag, String message, Object extra) {
        info(tag, withExtra(message, extra));
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Timber.tag(tag).w(message);
        }
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Timber.tag(tag).e(message);
        }
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    /** A null throwable logs the message alone. */
    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            Timber.tag(tag).e(throwable, message);
        }
    }

    public static void exception(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    private static String withExtra(String message, Object extra) {
        return extra == null ? message : message + " " + extra;
    }

    private static String simpleName(StackTraceElement element) {
        String name = element.getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
