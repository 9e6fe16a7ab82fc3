package com.taobao.taopai.business.image.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The permissions the image pages ask for.
 */
public class Manifest {

    public static class Permission {

        /** Whether every one of the permissions is granted to the app. */
        public static boolean isPermissionGranted(Context context, String[] permissions) {
            if (context == null || permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
