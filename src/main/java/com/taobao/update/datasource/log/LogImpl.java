/*
 * Hands out one cached Logger per tag name, shared by all callers. Each logger either writes to
 * the Android log under the tag prefixed with "update_" or forwards to a supplied delegate. All
 * loggers are gated by the same static on/off flag and level threshold.
 */
package com.taobao.update.datasource.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogImpl implements Logger {

    private String tagName;
    private Logger delegate;

    private LogImpl(String tagName, Logger delegate) {
        this.delegate = delegate;
        this.tagName = tagName;
    }

    public static boolean enabled = true;

    /**
     * A larger value enables more output: with the default ERROR (6), error, info (needs at least
     * WARN) and debug (needs at least DEBUG) all pass; set to WARN (5), error is suppressed while
     * info and debug still pass.
     */
    public static int level = Log.ERROR;

    private static Map<String, Logger> loggers = new HashMap<String, Logger>();

    public static Logger getLogger(Class cls, Logger delegate) {
        return getLogger(cls.getSimpleName(), delegate);
    }

    /**
     * The first call for a tag fixes its delegate; later calls with the same tag return the cached
     * instance and ignore the delegate they pass.
     */
    public static Logger getLogger(String tagName, Logger delegate) {
        // The class lock guards the shared HashMap against concurrent lookups and inserts.
        synchronized (LogImpl.class) {
            Logger logger = loggers.get(tagName);
            if (logger == null) {
                logger = new LogImpl(tagName, delegate);
                loggers.put(tagName, logger);
            }
            return logger;
        }

    }

    @Override
    public int info(String msg) {
        if (level >= Log.WARN && enabled) {
            if (delegate == null) {
                return Log.i("update_".concat(tagName), msg);
            }
            return delegate.info(msg);
        }
        // Returns 0 whenever the message is suppressed by the flag or level.
        return 0;
    }

    @Override
    public int error(String msg) {
        if (level >= Log.ERROR && enabled) {
            if (delegate == null) {
                return Log.e("update_".concat(tagName), msg);
            }
            return delegate.error(msg);
        }
        return 0;
    }

    @Override
    public int debug(String msg) {
        if (level >= Log.DEBUG && enabled) {
            if (delegate == null) {
                return Log.d("update_".concat(tagName), msg);
            }
            return delegate.debug(msg);
        }
        return 0;
    }

}
