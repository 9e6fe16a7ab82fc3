/*
 * Computes screen heights that exclude the navigation bar. The bar's height is subtracted only
 * when its background view is visible in the activity's window.
 */
package com.taobao.uikit.extend.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils2 {
    public static int getNavigationBarHeight(Activity activity) {
        // Looks up the platform dimen by name; an id of 0 means it was not found, and the method
        // then returns 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    
    public static boolean hasNavigationBar(Activity activity) {
        //检查是否存在虚拟按键栏
        View decorView = activity.findViewById(android.R.id.navigationBarBackground);
        if (decorView == null) {
            return false;
        }
        int visibility = decorView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return false;
        } else {
            return true;
        }
    }
    
    public static int getNavigationBarHeightIfShown(Activity activity) {
        return hasNavigationBar(activity)? getNavigationBarHeight(activity) : 0;
    }
    
    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics dm = null;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics needs API 17 and reports the full display, including system bars. On
        // older versions dm stays null and the DisplayUtils fallback is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }
        if (dm != null) {
            // For example, a 2340 px display with a visible 126 px bar gives 2214.
            return dm.heightPixels - getNavigationBarHeightIfShown(activity);
        } else {
            return DisplayUtils.getScreenHeight(activity);
        }
    }
}
