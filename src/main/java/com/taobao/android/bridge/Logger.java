/*
 * Sends error and warning messages through a LogDelegate held in a static volatile field, which
 * starts as a delegate forwarding to android.util.Log. The static e and w methods only forward to
 * whichever delegate is current.
 */
package com.taobao.android.bridge;

import android.util.Log;

public class Logger {

    private static final LogDelegate DEFAULT_LOGGER = new AndroidLogDelegate();

    /**
     * Volatile, so any replacement of the delegate is seen by later logging calls on every thread.
     */
    private static volatile LogDelegate logger = DEFAULT_LOGGER;

    private static final class AndroidLogDelegate implements LogDelegate {

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void e(String tag, String message, Throwable tr) {
            Log.e(tag, message, tr);
        }

        @Override
        public void w(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void w(String tag, String message, Throwable tr) {
            Log.w(tag, message, tr);
        }
    }

    public static void e(String tag, String message) {
        logger.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        logger.e(tag, message, tr);
    }

    public static void w(String tag, String message) {
        logger.w(tag, message);
    }

    public static void w(String tag, String message, Throwable tr) {
        logger.w(tag, message, tr);
    }
}
