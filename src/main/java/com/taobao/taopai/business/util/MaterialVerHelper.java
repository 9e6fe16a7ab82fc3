/*
 * Picks a material version number. The caller's value passes through unless the switch read by
 * isOpenMaiMaterial is on and the context is an Activity whose session bootstrap sets the
 * race-renderer flag; in that case DEFAULT_VERSION replaces it.
 */
package com.taobao.taopai.business.util;

import android.app.Activity;
import android.content.Context;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.logging.Log;

public class MaterialVerHelper {
    private static final String TAG = "MaterialVer";

    public static final int DEFAULT_VERSION = 610;

    public static final int STICKER_VERSION_2 = 2;

    private static final String RACE_KEY = "compositor/race-renderer";

    /**
     * 获取素材Version
     */
    public static int getVer(Context context) {
        return getVer(context, DEFAULT_VERSION);
    }

    /**
     * 获取素材Version
     */
    public static int getVer(Context context, int version) {
        // E.g. getVer(activity, 2) yields 610 when the race flag is true, and 2 when it is false
        // or no bootstrap is found.
        int materialVer = version;
        if (!isOpenMaiMaterial()) {
            return materialVer;
        }

        // A non-Activity context, such as an application Context, skips the session lookup and
        // keeps the passed version.
        if (context instanceof Activity) {
            SessionBootstrap bootstrap = Sessions.bootstrap((Activity) context, null);
            if (bootstrap != null) {
                boolean raceRender = bootstrap.getSessionConfig(RACE_KEY, false);
                if (raceRender) {
                    materialVer = DEFAULT_VERSION;
                }
                Log.i(TAG, "material ver =" + materialVer);
            }
        }

        return materialVer;
    }

    /**
     * 获取配置
     */
    private static boolean isOpenMaiMaterial() {
        return OrangeUtil.getBooleanConfig("material_mai_open", true);
    }
}
