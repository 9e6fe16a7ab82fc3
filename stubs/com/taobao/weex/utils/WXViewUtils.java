// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

/** Page units (750 per screen width) to pixels, and visibility of views. */
public class WXViewUtils {
    public static final float DEFAULT_VIEWPORT = 750f;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getRealPxByWidth(float pxValue, int viewport) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        return pxValue * getScreenWidth() / (viewport <= 0 ? DEFAULT_VIEWPORT : viewport);
    }

    public static float getRealPxByWidth(float pxValue) {
        return getRealPxByWidth(pxValue, (int) DEFAULT_VIEWPORT);
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** True when some part of the view is on screen. */
    public static boolean onScreenArea(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect);
    }
}
