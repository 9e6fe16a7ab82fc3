// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.common.util;

import android.util.Log;

public final class TBSdkLog {
    private static boolean logEnable = true;
    private static boolean printLog = true;
    private static boolean tLogEnabled = true;

    private TBSdkLog() {
    }

    /** Lowest level that is written. */
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile LogEnable level = LogEnable.DebugEnable;

    public static void setLogEnable(boolean enable) { logEnable = enable; }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            level = enable;
            logEnable = enable != LogEnable.NoneEnable;
        }
    }

    public static boolean isLogEnable(LogEnable l) {
        return logEnable && l.ordinal() >= level.ordinal();
    }
    public static void setPrintLog(boolean enable) { printLog = enable; }
    /**
     * The flag is stored but never read in this stub, so lines go only to android.util.Log; the
     * real class also hands lines to its log adapter when it is on.
     */
    public static void setTLogEnabled(boolean enable) { tLogEnabled = enable; }

    private static String m(String seqNo, String msg) {
        return seqNo == null ? String.valueOf(msg) : "[seq:" + seqNo + "]" + msg;
    }

    public static void d(String tag, String msg) { if (isLogEnable(LogEnable.DebugEnable) && printLog) Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { if (isLogEnable(LogEnable.InfoEnable) && printLog) Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { if (isLogEnable(LogEnable.WarnEnable)) Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { if (isLogEnable(LogEnable.ErrorEnable)) Log.e(tag, String.valueOf(msg)); }
    public static void d(String tag, String seqNo, String msg) { d(tag, m(seqNo, msg)); }
    public static void i(String tag, String seqNo, String msg) { i(tag, m(seqNo, msg)); }
    public static void w(String tag, String seqNo, String msg) { w(tag, m(seqNo, msg)); }
    public static void e(String tag, String seqNo, String msg) { e(tag, m(seqNo, msg)); }
    public static void e(String tag, String msg, Throwable t) { if (logEnable) Log.e(tag, String.valueOf(msg), t); }
    public static void w(String tag, String msg, Throwable t) { if (logEnable) Log.w(tag, String.valueOf(msg), t); }
    public static void e(String tag, String seqNo, String msg, Throwable t) { e(tag, m(seqNo, msg), t); }
    public static void w(String tag, String seqNo, String msg, Throwable t) { w(tag, m(seqNo, msg), t); }
}
