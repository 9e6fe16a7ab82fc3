/*
 * Static logging facade that sends each message to logcat under a "PShell."-prefixed tag and, once
 * set up, to a LogFileWriter. setup builds the file writer only when a directory is given and
 * debug is on. In the main process it registers activity lifecycle callbacks; other processes
 * instead listen for a flush broadcast handled by FlushReceiver. Every overload funnels into one
 * info or error method, and when isDebug is false they all do nothing.
 */
package com.uc.log;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

public class Logger {
    static LogFileWriter fileLogger;
    /**
     * Starts true, so setDebug(false) must be called before setup to keep setup from creating the
     * file writer.
     */
    static boolean isDebug = true;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Any exception during setup is swallowed, which can leave fileLogger assigned but the
     * receiver or callbacks unregistered.
     */
    public static void setup(Application application, String logDir, String packageName, int maxBufferSize, boolean isMainProcess) {
        Log.e("jdoe", "setLogDir--- " + logDir + "   " + packageName);
        if (!TextUtils.isEmpty(logDir) && isDebug) {
            try {
                fileLogger = new LogFileWriter();
                fileLogger.setLogDir(logDir, packageName);
                fileLogger.setMaxBufferSize(maxBufferSize);
                if (isMainProcess) {
                    application.registerActivityLifecycleCallbacks(new BundleManager());
                } else {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.uc.browser.pshell.log.flush");
                    application.registerReceiver(new FlushReceiver(), intentFilter);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses a buffer limit of 100 lines.
     */
    public static void setup(Application application, String logDir, String packageName, boolean isMainProcess) {
        setup(application, logDir, packageName, 100, isMainProcess);
    }

    /**
     * Joins objects in pairs as "key:value" and appends a trailing unpaired element on its own.
     * For example, msg "start" with {"a", 1, "b"} gives " start a:1 b". An empty array adds
     * nothing, and null msg with null objects gives "".
     */
    private static String buildLogMsg(String msg, Object... objects) {
        if (msg == null && objects == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (msg != null) {
            builder.append(" ");
            builder.append(msg);
        }
        if (objects != null) {
            int i = 0;
            while (true) {
                int i2 = i + 1;
                if (i2 >= objects.length) {
                    break;
                }
                builder.append(" ");
                builder.append(formatKv(objects[i], objects[i2]));
                i = i2 + 1;
            }
            if (i == objects.length - 1) {
                builder.append(" ");
                builder.append(objects[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Null keys and null values both print as empty text, so (null, null) gives ":".
     */
    private static String formatKv(Object key, Object value) {
        StringBuilder builder = new StringBuilder();
        Object tmp = "";
        builder.append(key == null ? tmp : key);
        builder.append(":");
        if (value != null) {
            tmp = value;
        }
        builder.append(tmp);
        return builder.toString();
    }

    public static void info(String tag, String message) {
        if (isDebug) {
            Log.i("PShell." + tag, message);
            if (fileLogger != null) {
                fileLogger.log("PShell." + tag + " : " + message);
            }
        }
    }

    public static void info(String tag, String message, Object... keyValues) {
        info(tag, buildLogMsg(message, keyValues));
    }

    /**
     * Goes through info, so debug messages appear at logcat info level.
     */
    public static void debug(String tag, String message, Object... keyValues) {
        info(tag, buildLogMsg(message, keyValues));
    }

    public static void error(String tag, String message) {
        if (isDebug) {
            Log.e("PShell." + tag, message);
            if (fileLogger != null) {
                fileLogger.log("PShell." + tag + " : " + message);
            }
        }
    }

    /**
     * The stack trace goes after a newline, so in the file it occupies the lines after the
     * message.
     */
    public static void error(String tag, String message, Throwable tr, Object... keyValues) {
        error(tag, buildLogMsg(message, keyValues) + "\n" + Log.getStackTraceString(tr));
    }

    public static void error(String tag, String message, Object... keyValues) {
        error(tag, buildLogMsg(message, keyValues));
    }
}
