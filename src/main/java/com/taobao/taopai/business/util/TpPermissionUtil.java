package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;

import com.taobao.runtimepermission.d;

/**
 * Asks for one runtime permission and runs the granted or the refused task afterwards.
 */
public class TpPermissionUtil {

    public static void checkCamera(Activity activity, Runnable onGranted, Runnable onDenied) {
        d.d(activity, new String[]{Manifest.permission.CAMERA})
                .M(onGranted)
                .N(onDenied)
                .execute();
    }
}
