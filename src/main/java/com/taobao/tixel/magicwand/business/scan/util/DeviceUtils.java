/*
 * Device helpers for the scan screens. One looks up the running device in a fixed
 * "manufacturer/model" list. The other gives the status bar height in pixels, with a fallback.
 */
package com.taobao.tixel.magicwand.business.scan.util;

import android.content.Context;
import android.os.Build;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.HashSet;
import java.util.Set;

public class DeviceUtils {

    private static Set<String> listedDevices = new HashSet<>();

    static {
        // init the list
        listedDevices.add("HUAWEI/CLT-TL01");
        listedDevices.add("HUAWEI/COL-AL10");
        listedDevices.add("Xiaomi/MI 8 SE");
        listedDevices.add("Xiaomi/MIX 2S");
        listedDevices.add("vivo/vivo NEX A");
        listedDevices.add("vivo/vivo Y83");
        listedDevices.add("HUAWEI/KNT-UL10");
    }

    public static boolean isListedDevice() {
        // Below API level 21 no device counts as listed, even if its key is in the set.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        String deviceStr = Build.MANUFACTURER + "/" + Build.MODEL;
        return listedDevices.contains(deviceStr);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Covers a missing system resource (identifier 0) or a non-positive size by falling back
        // to ThemeConstants.dp30.
        if (statusBarHeight <= 0) {
            statusBarHeight = ThemeConstants.dp30; // dp
        }
        return statusBarHeight;
    }
}
