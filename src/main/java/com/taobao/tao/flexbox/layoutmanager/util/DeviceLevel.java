package com.taobao.tao.flexbox.layoutmanager.util;

import android.app.ActivityManager;
import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Whether this device counts as low end: the host's view helper decides when it is set, otherwise
 * the platform's low-RAM flag.
 */
public class DeviceLevel {
    public static boolean isLowEndDevice() {
        Context context = RenderManager.getAppContext();
        ViewHelper helper = AdapterHub.getInstance().getViewHelper();
        if (helper != null) {
            return helper.isLowEndDevice(context);
        }
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
