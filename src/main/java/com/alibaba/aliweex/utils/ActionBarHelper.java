/*
 * Reads the action bar height from the activity's theme. When the class loads, it uses reflection
 * to check whether Build has a hasSmartBar method and stores the answer in a static flag.
 */
package com.alibaba.aliweex.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Method;

public class ActionBarHelper {
    private static String cachedKey;
    private static int cachedHeight;
    private static boolean supportsSmartBar;

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        if (activity != null) {
            TypedArray actionbarSizeTypedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // getDimension returns a pixel float that is truncated here, and the default 0 is used
            // when the theme does not define actionBarSize.
            actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
            actionbarSizeTypedArray.recycle();
        }
        return actionBarHeight;
    }

    private static boolean isSupportSmartBar() {
        try {
            // getMethod throws instead of returning null when the method is absent, so the catch
            // branch is what yields false.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    static {
        ActionBarHelper.cachedKey = null;
        ActionBarHelper.cachedHeight = 0;
        ActionBarHelper.supportsSmartBar = isSupportSmartBar();
    }
}
