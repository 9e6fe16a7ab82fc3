// Stand-in for outside code: the device-id SDK's logger (short name as its callers use it).
package com.ta.audid.g;

import android.util.Log;

/** Debug log of the device-id SDK; d() notes the calling method. */
public class p {
    private static final String TAG = "UTDID";

    public static void d() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            Log.d(TAG, trace[1].getClassName() + "." + trace[1].getMethodName());
        }
    }
}
