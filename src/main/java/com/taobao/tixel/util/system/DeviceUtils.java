/*
 * Holds device checks: whether a context is a finishing activity, and whether an su binary exists
 * on the executable search path.
 */
package com.taobao.tixel.util.system;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public class DeviceUtils {
    private static int sRootCheck;

    public static boolean isActivityFinish(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            return activity.isFinishing();
        }
        // Contexts that are not an Activity, including null, are treated as finished.
        return true;
    }

    public static boolean isRoot() {
        // 在 PATH 的每个目录中查找 su
        String[] paths = System.getenv("PATH").split("\\:");
        for (int i = 0; i < paths.length; i++) {
            String suPath = paths[i] + File.separator + "su";
            if (new File(suPath).exists()) {
                return true;
            }
        }
        return false;
    }
}
