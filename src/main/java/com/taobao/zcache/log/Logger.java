/*
 * Static logging front end: each level method sends tag and message to TLog while useTLog is set,
 * otherwise to android.util.Log, and swallows every failure so a logging call never throws into
 * its caller.
 */
package com.taobao.zcache.log;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class Logger {

    private static boolean useTLog = true;

    public static void debug(String tag, String msg) {
        // The outer catch of Throwable also absorbs Errors, which the inner catch of Exception
        // lets through.
        try {
            if(useTLog) {
                try {
                    // TLog takes an extra middle argument, passed here as an empty string.
                    TLog.logd(tag, "", msg);
                } catch (Exception e) {
                }
            } else {
                Log.d(tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    public static void error(String tag, String msg) {
        try {
            if(useTLog) {
                try {
                    TLog.loge(tag, "", msg);
                } catch (Exception e) {
                }
            } else {
                Log.e(tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Has an empty body, so a call with only a tag logs nothing.
     */
    @Deprecated
    public static void info(String tag) {
    }

    public static void info(String tag, String msg) {
        try {
            if(useTLog) {
                try {
                    TLog.loge(tag, "", msg);
                } catch (Exception e) {
                }
            } else {
                Log.i(tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    public static void verbose(String tag, String msg) {
        try {
            if(useTLog) {
                try {
                    TLog.logv(tag, "", msg);
                } catch (Exception e) {
                }
            } else {
                Log.v(tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    public static void warn(String tag, String msg) {
        try {
            if(useTLog) {
                try {
                    TLog.loge(tag, "",msg);
                } catch (Exception e) {
                }
            } else {
                Log.w(tag, msg);
            }
        } catch (Throwable e) {
        }
    }

}
