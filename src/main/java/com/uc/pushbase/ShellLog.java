/*
 * Debug-only logger that sends each message to logcat under a tag prefixed "PShell." and, after a
 * successful setLogDir, also queues it in a LogFileWriter. The isDebug flag gates both output and
 * setup: turning it off stops logging and makes setLogDir return without change. Variadic
 * overloads turn a message and trailing key-value arguments into one string before logging it.
 * setLogDir keeps the writer, the Application and a flush hook in static fields. The hook sends
 * queued lines to disk when any activity pauses or, in broadcast mode, when a flush action
 * broadcast arrives.
 */
package com.uc.pushbase;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class ShellLog {

    /**
     * Defaults to true, so logging is on until setIsDebug(false) is called.
     */
    private static boolean isDebug = true;

    private static LogFileWriter sLogFileWriter = null;

    private static Application sFlushApp = null;
    private static Application.ActivityLifecycleCallbacks sFlushCallbacks = null;
    private static BroadcastReceiver sFlushReceiver = null;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e("PShell." + tag, msg);
            // Read into a local once so that a setLogDir swapping the field cannot change the
            // writer between the null check and the call.
            LogFileWriter writer = sLogFileWriter;
            if (writer != null) {
                writer.writeLog("PShell." + tag + " : " + msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i("PShell." + tag, msg);
            LogFileWriter writer = sLogFileWriter;
            if (writer != null) {
                writer.writeLog("PShell." + tag + " : " + msg);
            }
        }
    }

    /**
     * Debug-level calls are routed to the info path, so they show in logcat as info.
     */
    public static void d(String tag, String format, Object... other) {
        i(tag, buildLogMsg(format, other));
    }

    public static void i(String tag, String format, Object... other) {
        i(tag, buildLogMsg(format, other));
    }

    public static void e(String tag, String format, Object... other) {
        e(tag, buildLogMsg(format, other));
    }

    /**
     * The stack trace goes on a new line after the formatted message.
     */
    public static void e(String tag, String format, Throwable t, Object... other) {
        e(tag, buildLogMsg(format, other) + "\n" + Log.getStackTraceString(t));
    }

    private static String formatKv(Object key, Object value) {
        // A null key or value prints as empty text, so the pair (null, 3) gives ":3".
        return (key == null ? "" : key) + ":" + (value == null ? "" : value);
    }

    /**
     * For msg "start" and other {"id", 5, "x"} this yields " start id:5 x": each pair is joined
     * with a colon, an odd trailing item is added alone, and every piece is preceded by a space.
     */
    private static String buildLogMsg(String msg, Object... other) {
        if (msg == null && other == null) {
            return "";
        }

        StringBuilder buf = new StringBuilder();

        if (msg != null) {
            buf.append(" ");
            buf.append(msg);
        }

        if (other != null) {
            int i = 0;
            while (i + 1 < other.length) {
                buf.append(" ");
                buf.append(formatKv(other[i], other[i + 1]));
                i = i + 2;
            }

            if (i == other.length - 1) {
                buf.append(" ");
                buf.append(other[i]);
            }
        }

        return buf.toString();
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * setLogDir
     *
     * @param app            Application
     * @param logDir         log文件所在目录
     * @param tag            log文件名标识
     * @param useActivityCbs true表示flush用监听Activity生命周期方式，false表示用广播方式
     */
    public static void setLogDir(final Application app, final String logDir, final String tag, final boolean useActivityCbs) {
        // Uses a default of 100 lines per flush, below the writer's own default of 200.
        setLogDir(app, logDir, tag, 100, useActivityCbs);
    }

    /**
     * setLogDir
     *
     * @param app            Application
     * @param logDir         log文件所在目录
     * @param linesForFlush  每次写log进文件的行数
     * @param tag            log文件名标识
     * @param useActivityCbs true表示flush用监听Activity生命周期方式，false表示用广播方式
     */
    public static void setLogDir(final Application app, final String logDir, final String tag, final int linesForFlush, final boolean useActivityCbs) {
        // This logcat line is written even when isDebug is false or the directory is empty.
        Log.e("pshelldev", "setLogDir--- " + logDir + "   " + tag);
        if (TextUtils.isEmpty(logDir) || !isDebug) {
            return;
        }
        try {
            // Each call flushes and replaces the writer, and swaps the earlier callback or receiver
            // for a new one that flushes whichever writer the static field holds.
            if (sLogFileWriter != null) {
                sLogFileWriter.flush();
            }
            // Either one is set only after sFlushApp is.
            if (sFlushCallbacks != null) {
                sFlushApp.unregisterActivityLifecycleCallbacks(sFlushCallbacks);
                sFlushCallbacks = null;
            }
            if (sFlushReceiver != null) {
                sFlushApp.unregisterReceiver(sFlushReceiver);
                sFlushReceiver = null;
            }
            // The new Application is stored before any hook is registered, so the next call
            // unregisters from the same one.
            sFlushApp = app;
            sLogFileWriter = new LogFileWriter();
            sLogFileWriter.setLogPath(logDir, tag);
            sLogFileWriter.setMaxLinesForFlush(linesForFlush);
            if (useActivityCbs) {
                sFlushCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Each pause broadcasts the flush action, which reaches any receiver
                        // registered in broadcast mode, and then flushes the writer directly.
                        if (isDebug) {
                            Intent intent = new Intent();
                            intent.setAction("com.uc.browser.pshell.log.flush");
                            activity.sendBroadcast(intent);
                            if (sLogFileWriter != null) {
                                sLogFileWriter.flush();
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                };
                app.registerActivityLifecycleCallbacks(sFlushCallbacks);
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.uc.browser.pshell.log.flush");
                sFlushReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Reacts to the flush action, which the activity-callback mode sends on
                        // every pause.
                        if (isDebug && sLogFileWriter != null) {
                            sLogFileWriter.flush();
                        }
                    }
                };
                app.registerReceiver(sFlushReceiver, filter);
            }
        } catch (Exception e) {
        }
    }

}
