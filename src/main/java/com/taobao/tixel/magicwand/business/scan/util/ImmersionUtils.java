/*
 * Answers two layout questions for drawing under the status bar: the bar's height from the
 * platform's own dimension resource, and whether the running device is on a fixed list of
 * manufacturer/model pairs.
 */
package com.taobao.tixel.magicwand.business.scan.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {


    private static Set<String> deviceSet = new HashSet<String>();

    static {
        deviceSet.add("HUAWEI/CLT-TL01");
        deviceSet.add("HUAWEI/COL-AL10");
        deviceSet.add("Xiaomi/MI 8 SE");
        deviceSet.add("Xiaomi/MIX 2S");
        deviceSet.add("vivo/vivo NEX A");
        deviceSet.add("vivo/vivo Y83");
        deviceSet.add("HUAWEI/KNT-UL10");
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework dimension is looked up by name; an id of 0 means it was not found, and the
        // method then returns 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if(resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
        }
        return height;
    }

    /**
     * 是否支持沉浸式
     */
    public static boolean isSupportImmersion() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // The key joins manufacturer and model with a slash and must match an entry above exactly,
        // including case and spaces.
        String deviceInfo = Build.MANUFACTURER + "/" + Build.MODEL;
        if(deviceSet.contains(deviceInfo)) {
            return true;
        }
        return false;
    }
}
