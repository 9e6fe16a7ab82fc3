/*
 * Static logging facade: every call ends in one LogBackend chosen when the class loads. The choice
 * tries TLogLogger, then LogcatLogger, then a PrintStreamLogger on System.err, so a backend is
 * always set. The two-argument forms pass a null throwable. The f-prefixed forms build the message
 * with String.format first. The long-named methods forward to these short ones.
 */
package com.taobao.tixel.log;

public class Logger {

    /**
     * Set once during static initialisation. No method here reassigns it, so all callers and
     * threads share this backend.
     */
    private static LogBackend delegate = createDefaultLogger();

    /**
     * Order matters: the first tryCreate that returns non-null wins, so Logcat is probed only when
     * TLog fails.
     */
    private static LogBackend createDefaultLogger() {
        LogBackend backend = TLogLogger.tryCreate();
        if (backend == null) {
            backend = LogcatLogger.tryCreate();
        }

        if (backend == null) {
            // Its constructor only stores the stream, so this final step leaves backend non-null.
            backend = new PrintStreamLogger(System.err);
        }

        return backend;
    }

    public static void d(String tag, String message) {
        // With a null throwable, the backends log only the message; PrintStreamLogger skips the
        // stack trace.
        d(tag, message, null);
    }

    public static void d(String tag, String message, Throwable throwable) {
        delegate.d(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        delegate.e(tag, message, throwable);
    }

    /**
     * Formatting happens here, before the backend is reached, using the default locale. A pattern
     * that does not fit args throws IllegalFormatException to the caller. For example, fd("Enc",
     * "%d fps", 30) logs "30 fps".
     */
    public static void fd(String tag, String fmt, Object... args) {
        d(tag, String.format(fmt, args));
    }

    public static void fe(String tag, String fmt, Object... args) {
        e(tag, String.format(fmt, args));
    }

    /**
     * The throwable comes before fmt so that it is not absorbed into the varargs array.
     */
    public static void fe(String tag, Throwable throwable, String fmt, Object... args) {
        e(tag, String.format(fmt, args), throwable);
    }

    public static void fi(String tag, String fmt, Object... args) {
        i(tag, String.format(fmt, args));
    }

    public static void fv(String tag, String fmt, Object... args) {
        v(tag, String.format(fmt, args));
    }

    public static void fw(String tag, String fmt, Object... args) {
        w(tag, String.format(fmt, args));
    }

    public static void fw(String tag, Throwable throwable, String fmt, Object... args) {
        w(tag, String.format(fmt, args), throwable);
    }

    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    public static void i(String tag, String message, Throwable throwable) {
        delegate.i(tag, message, throwable);
    }

    public static void v(String tag, String message) {
        v(tag, message, null);
    }

    public static void v(String tag, String message, Throwable throwable) {
        delegate.v(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    public static void w(String tag, String message, Throwable throwable) {
        delegate.w(tag, message, throwable);
    }

    // The long names that most callers use; each hands on to the short form above.

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        d(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        i(tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        v(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        w(tag, message, throwable);
    }

    /**
     * args is passed on as the array itself, so it is not wrapped in a second varargs array.
     */
    public static void formatDebug(String tag, String fmt, Object... args) {
        fd(tag, fmt, args);
    }

    public static void formatError(String tag, String fmt, Object... args) {
        fe(tag, fmt, args);
    }

    /**
     * Keeps the throwable-first order so that fe's throwable overload is chosen and the throwable
     * reaches the backend.
     */
    public static void formatError(String tag, Throwable throwable, String fmt, Object... args) {
        fe(tag, throwable, fmt, args);
    }

    public static void formatInfo(String tag, String fmt, Object... args) {
        fi(tag, fmt, args);
    }

    public static void formatVerbose(String tag, String fmt, Object... args) {
        fv(tag, fmt, args);
    }

    public static void formatWarn(String tag, String fmt, Object... args) {
        fw(tag, fmt, args);
    }
}
