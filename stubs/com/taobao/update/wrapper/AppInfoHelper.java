// Stand-in for outside code: update SDK app info helper, written from its callers.
package com.taobao.update.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoHelper {
    /** The channel id from the manifest meta-data "ttid", or "" when there is none. */
    public static String getTTID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("ttid") != null) {
                return String.valueOf(info.metaData.get("ttid"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through
        }
        return "";
    }

    /** The app's label as shown to the user. */
    public static String getAppDispName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
