/*
 * Screen size, density and soft keyboard helpers. Density, width and height are read once and
 * cached in static fields shared by all callers. Either size getter fills both sizes, and a cached
 * value is not read again once it has been set.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils2 {

    /**
     * The value -1 marks density as not yet read.
     */
    private static float sDensity = -1.0f;

    /**
     * Sizes are stored in portrait terms: in landscape with metrics of 1920x1080, width becomes
     * 1080 and height 1920. Zero means not yet read.
     */
    private static int sScreenWidth = 0;
    private static int sScreenHeight = 0;


    /**
     * Returns 0 when the platform dimension is not found or the lookup throws.
     */
    public static final int getStatusBarHeight(Context activity) {
        int statusBarHeight = 0;
        try {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable th) {
        }
        return statusBarHeight;
    }




    /**
     * 获取真实屏幕高度。
     */
    public static int getRealScreenHeight(android.app.Activity activity) {
        // 获取手机屏幕的宽和高
        final DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display, including the areas taken by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int dp2px(Context context, float value) {
        // Adding 0.5 before truncation rounds non-negative values to the nearest integer: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (value * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        if (sDensity < 0) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }

        return sDensity;
    }

    public static int getScreenHeight(Context context) {
        if (sScreenHeight == 0) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            sScreenWidth = config.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels;
            sScreenHeight = config.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.heightPixels : dm.widthPixels;
        }

        // A zero height is returned as 1280 but not stored, so the next call reads the metrics
        // again.
        return sScreenHeight > 0 ? sScreenHeight : 1280;
    }

    public static int getScreenWidth(Context context) {
        if (sScreenWidth == 0) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            sScreenWidth = config.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels;
            sScreenHeight = config.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.heightPixels : dm.widthPixels;
        }

        // Falls back to 720 in the same way.
        return sScreenWidth > 0 ? sScreenWidth : 720;
    }

    /**
     * 隐藏键盘
     */
    public static final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * 显示键盘并获得焦点
     */
    public static final void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput applies to the focused view.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }
}
