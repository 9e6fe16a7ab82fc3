// Stand-in for the video SDK's holder of the application object.
package com.taobao.avplayer.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/** The application the video SDK runs in; the players set it when they first start. */
public class AppHolder {
    public static Application sApplication;
    /** Whether weex pages can be shown in the video (the players check it before using weex). */
    public static boolean sWeexSupported = true;

    /** True when the application is a debuggable build. */
    public static boolean isDebug() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
