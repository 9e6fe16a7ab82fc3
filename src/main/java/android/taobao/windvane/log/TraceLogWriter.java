/*
 * Forwards each LogEvent to TTraceLog when that class can be loaded. A static initializer probes
 * for it once per class load, and writeLog silently drops events when the probe failed.
 */
package android.taobao.windvane.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.taobao.tao.log.TTraceLog;

public class TraceLogWriter implements IWMLog {
    /**
     * Set only by the static block; false turns writeLog into a no-op.
     */
    private static boolean supported;

    @Override
    public void writeLog(LogEvent event) {
        if (supported) {
            String params;
            // An empty detail is sent as an empty string.
            if (!TextUtils.isEmpty(event.getDetail())) {
                params = event.getDetail();
            } else {
                params = "";
            }
            TTraceLog.event(event.getUid(), event.getPid(), event.getModule(), event.getTimestamp(), event.getEvent(), event.getErrorCode(), event.getErrorMsg(), params);
        }
    }

    static {
        try {
            // Loading the class by name tests whether the tracing library is present before
            // writeLog ever links against it.
            Class.forName("com.taobao.tao.log.TTraceLog");
            supported = true;
        } catch (Throwable cause) {
            supported = false;
            AndroidRuntimeException warning = new AndroidRuntimeException("NewTLogUnSupportWarning");
            // addSuppressed exists only from API 19, so the load failure is attached only there;
            // the warning is printed, not thrown, so this class still loads.
            if (Build.VERSION.SDK_INT >= 19) {
                warning.addSuppressed(cause);
            }
            warning.printStackTrace();
        }
    }
}
