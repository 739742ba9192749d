/*
 * Logging base with a lazily created shared instance and a Logcat implementation that drops
 * messages below a minimum Android log level. Each level method logs only the first throwable it
 * is given, if there is one.
 */
package app.work;

import android.util.Log;

public abstract class Logger {

    public static String tagWithPrefix(String tag) {
        // Tags keep at most 20 characters after "WM-", so the result fits the 23 reserved.
        // "WorkerFactory" (13 characters) stays whole, while a 25-character tag loses its last 5.
        int length = tag.length();
        return new StringBuilder(23)
                .append("WM-")
                .append(length >= 20 ? tag.substring(0, 20) : tag)
                .toString();
    }

    /**
     * Public and mutable, so assigning it replaces the logger that getInstance returns.
     */
    public static Logger instance = null;

    /**
     * Synchronized, so concurrent first calls create only one logger. Level 3 equals Log.DEBUG, so
     * debug and higher are written.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            Logger.instance = new LogcatLogger(3);
        }
        return Logger.instance;
    }

    public abstract void debug(String tag, String message, Throwable... throwables);

    public abstract void info(String tag, String message, Throwable... throwables);

    public abstract void warning(String tag, String message, Throwable... throwables);

    public abstract void error(String tag, String message, Throwable... throwables);

    /**
     * An {@link Logger} backed by Logcat.
     */
    public static final class LogcatLogger extends Logger {
        public int minimumLoggingLevel;

        public LogcatLogger(int loggingLevel) {
            minimumLoggingLevel = loggingLevel;
        }

        @Override
        public final void debug(String tag, String message, Throwable... throwables) {
            if (minimumLoggingLevel <= Log.DEBUG) {
                // Throwables after the first are ignored.
                if (throwables.length >= 1) {
                    Log.d(tag, message, throwables[0]);
                } else {
                    Log.d(tag, message);
                }
            }
        }

        @Override
        public final void info(String tag, String message, Throwable... throwables) {
            if (minimumLoggingLevel <= Log.INFO) {
                if (throwables.length >= 1) {
                    Log.i(tag, message, throwables[0]);
                } else {
                    Log.i(tag, message);
                }
            }
        }

        @Override
        public final void warning(String tag, String message, Throwable... throwables) {
            if (minimumLoggingLevel <= Log.WARN) {
                if (throwables.length >= 1) {
                    Log.w(tag, message, throwables[0]);
                } else {
                    Log.w(tag, message);
                }
            }
        }

        @Override
        public final void error(String tag, String message, Throwable... throwables) {
            if (minimumLoggingLevel <= Log.ERROR) {
                if (throwables.length >= 1) {
                    Log.e(tag, message, throwables[0]);
                } else {
                    Log.e(tag, message);
                }
            }
        }
    }
}
