/*
 * Caches screen metrics in static fields, which refreshMetrics computes from the ContextHelper
 * context's DisplayMetrics and orientation. getDensity calls refreshMetrics while density is
 * negative. The first refresh registers DisplayConfigCallbacks, which calls reset on each
 * configuration change to mark the cache stale again.
 */
package com.taobao.message.uikit.media.expression;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.taobao.tao.flexbox.layoutmanager.ContextHelper;

public class DisplayUtil {

    /**
     * -1 means not yet computed; getDensity refreshes whenever density is below zero.
     */
    public static float density = -1f;
    public static int shortSide = -1;

    public static int contentWidth = -1;

    public static int deviceOffset = 0;
    public static int halfWidth;
    public static int doubleShortSide;
    public static int cachedSizeA = -1;
    public static int cachedSizeB = -1;

    public static void refreshMetrics() {
        final DisplayMetrics dm = ContextHelper.getContext().getResources().getDisplayMetrics();
        // This registers only once; reset leaves configCallbacks set, so later refreshes skip it.
        if (configCallbacks == null) {
            configCallbacks = new DisplayConfigCallbacks();
            ContextHelper.getContext().registerComponentCallbacks(configCallbacks);
        }
        if (Build.DEVICE.equalsIgnoreCase("mx2")) {
            deviceOffset = 96;
        }
        final Configuration config = ContextHelper.getContext().getResources().getConfiguration();
        if (Build.DEVICE.equalsIgnoreCase("mx2")) {
            deviceOffset = 96;
        }
        // In landscape the height is taken as shortSide: metrics of 1920x1080 give shortSide 1080,
        // halfWidth 540 and contentWidth 1920 minus deviceOffset. Portrait swaps the roles.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayUtil.halfWidth = dm.heightPixels / 2;
            DisplayUtil.density = dm.density;
            DisplayUtil.shortSide = dm.heightPixels;
            DisplayUtil.contentWidth = dm.widthPixels - deviceOffset;
        } else {
            DisplayUtil.halfWidth = dm.widthPixels / 2;
            DisplayUtil.density = dm.density;
            DisplayUtil.shortSide = dm.widthPixels;
            DisplayUtil.contentWidth = dm.heightPixels - deviceOffset;

        }
        doubleShortSide = 2 * shortSide;
    }

    public static float getDensity() {
        if (density < 0) {
            refreshMetrics();
        }
        return density;
    }

    public static ComponentCallbacks configCallbacks;

    /**
     * Only the -1 sentinels are restored; halfWidth, doubleShortSide and deviceOffset keep their
     * old values until refreshMetrics runs again.
     */
    public static void reset() {
        density = -1f;
        shortSide = -1;
        contentWidth = -1;
        cachedSizeA = -1;
        cachedSizeB = -1;
    }

}
