package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

/**
 * The app context of the engine, and the global data that every page's expressions can read
 * (platform, versions, screen size in dp, density).
 */
public class ContextHelper {
    private static Context appContext;

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getGlobalContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static JSONObject buildGlobalData(Context context) {
        JSONObject data = new JSONObject();
        data.put("platform", "android");
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                data.put("appVersion", info.versionName);
            } catch (Exception e) {
                data.put("appVersion", "");
            }
            float scale = DataUriDecoder.getScale(context);
            data.put("scale", scale);
            data.put("screenWidth", Math.round(DataUriDecoder.getScreenWidth(context) / scale));
            data.put("screenHeight", Math.round(DataUriDecoder.getScreenHeight(context) / scale));
            data.put("statusBarHeight", Math.round(DataUriDecoder.getStatusBarHeight(context) / scale));
        }
        return data;
    }

    /** What the debugger is told about this device and app when a page loads: the global data, as JSON text. */
    public static String getDebugInfo(Context context) {
        return buildGlobalData(context).toJSONString();
    }
}
