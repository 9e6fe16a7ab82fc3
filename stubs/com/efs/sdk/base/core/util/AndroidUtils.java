// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the app. */
public class AndroidUtils {
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
