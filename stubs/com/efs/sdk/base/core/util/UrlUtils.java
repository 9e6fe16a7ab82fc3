// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the process a log folder belongs to is still running. */
public class UrlUtils {
    public static boolean isProcessAlive(Context context, String processFolder) {
        if (context == null || processFolder == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (processFolder.equals(info.processName.replace(':', '_'))) {
                return true;
            }
        }
        return false;
    }
}
