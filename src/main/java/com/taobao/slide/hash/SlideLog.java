/*
 * Routes leveled log calls either to the TLog adapter or to android.util.Log, depending on one
 * static flag that all callers share. Every call builds its tag as "NSlide." plus the function
 * name. The message is an optional text followed by params read pairwise as key:value. The flag
 * only becomes true after setTLogEnabled has loaded the adapter class.
 */
package com.taobao.slide.hash;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class SlideLog {

    /**
     * Volatile, so a switch made on one thread is seen by logging calls on others. It starts
     * false, so output goes to android.util.Log until setTLogEnabled(true) succeeds.
     */
    private static volatile boolean tlogEnabled = false;
    /**
     * Params are consumed two at a time and an odd last one is appended bare. For example, message
     * "start" with params ("id", 5, "x") gives " start id:5 x": note the leading space.
     */
    private static String buildLogMsg(String message, Object... params) {
        if (message == null && params == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (message != null) {
            builder.append(" ");
            builder.append(message);
        }

        if (params != null) {
            int i = 0;
            // params[i] is read before params[++i], so each pass uses one pair, and with the
            // loop's own ++i the index advances by two.
            for (; i + 1 < params.length; ++i) {
                builder.append(" ").append(formatKv(params[i], params[++i]));
            }
            if (i == params.length - 1) { // 处理不是偶数个cause的问题
                builder.append(" ").append(params[i]);
            }
        }

        return builder.toString();
    }

    private static String buildLogTag(String func) {
        return "NSlide." + func;
    }

    public static void d(String func, String message, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.logd(buildLogTag(func), buildLogMsg(message, params));
        } else {
            Log.d(buildLogTag(func), buildLogMsg(message, params));
        }
    }

    /**
     * The throwable goes to whichever backend is active, so its stack trace is logged alongside
     * the built message.
     */
    public static void e(String func, String message, Throwable tr, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.loge(buildLogTag(func), buildLogMsg(message, params), tr);
        } else {
            Log.e(buildLogTag(func), buildLogMsg(message, params), tr);
        }

    }

    public static void e(String func, String message, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.loge(buildLogTag(func), buildLogMsg(message, params));
        } else {
            Log.e(buildLogTag(func), buildLogMsg(message, params));
        }

    }

    /**
     * A null key or value prints as empty, so (null, 3) gives ":3" rather than "null:3".
     */
    private static String formatKv(Object key, Object value) {
        return (key == null ? "" : key) + ":" + (value == null ? "" : value);
    }

    /**
     * Class.forName probes that the adapter is loadable before enabling. If it throws, the
     * Throwable is swallowed and the flag keeps its previous value. Disabling skips the probe and
     * always takes effect.
     */
    public static void setTLogEnabled(boolean enabled) {
        try {
            if (enabled) {
                Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
            }
            tlogEnabled = enabled;
        } catch (Throwable ignored) {
        }
    }

    public static void i(String func, String message, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.logi(buildLogTag(func), buildLogMsg(message, params));
        } else {
            Log.i(buildLogTag(func), buildLogMsg(message, params));
        }
    }

    public static void v(String func, String message, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.logv(buildLogTag(func), buildLogMsg(message, params));
        } else {
            Log.v(buildLogTag(func), buildLogMsg(message, params));
        }
    }

    public static void w(String func, String message, Throwable e, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.logw(buildLogTag(func), buildLogMsg(message, params), e);
        } else {
            Log.w(buildLogTag(func), buildLogMsg(message, params), e);
        }
    }

    public static void w(String func, String message, Object... params) {
        if (tlogEnabled) {
            AdapterForTLog.logw(buildLogTag(func), buildLogMsg(message, params));
        } else {
            Log.w(buildLogTag(func), buildLogMsg(message, params));
        }
    }
}
