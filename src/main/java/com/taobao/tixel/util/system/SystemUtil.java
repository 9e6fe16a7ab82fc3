package com.taobao.tixel.util.system;

import android.content.Context;

/**
 * Device checks; see {@link DeviceUtils}.
 */
public class SystemUtil extends DeviceUtils {

    /** True when the context is an activity that is finishing or destroyed. */
    public static boolean isActivityDestroyed(Context context) {
        return isActivityFinish(context);
    }
}
