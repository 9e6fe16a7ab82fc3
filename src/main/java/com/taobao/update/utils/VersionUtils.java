package com.taobao.update.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Process and version helpers of the update SDK.
 */
public class VersionUtils {
    /**
     * @return the name of the calling process, or "" when it can't be told.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // falls through
        }
        return "";
    }
}
