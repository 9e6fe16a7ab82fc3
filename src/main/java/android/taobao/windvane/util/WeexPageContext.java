package android.taobao.windvane.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.taobao.windvane.config.GlobalConfig;

/** Facts about the running app that the web container's helpers need. */
public class WeexPageContext {

    /** True when the app was built debuggable; false before the container is started. */
    public static boolean isAppDebug() {
        Context context = GlobalConfig.context;
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
