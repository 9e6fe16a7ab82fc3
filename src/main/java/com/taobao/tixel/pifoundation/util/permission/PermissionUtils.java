/*
 * Static helpers that check and request Android runtime permissions by reflection and record
 * requested permissions in SharedPrefs. The API level is read once when the class loads, and below
 * API 23 every check reports granted. The Method objects for checkSelfPermission and
 * requestPermissions are looked up on first use and cached in static fields shared by all callers.
 * PermissionRequest calls checkSelfPermission and requestPermissions, and PermissionsManager calls
 * reportPermissions once a result arrives.
 */
package com.taobao.tixel.pifoundation.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

import java.lang.reflect.Method;

/**
 * 权限检查与申请
 */

public class PermissionUtils {
    static String permissionValuesKey = "permission_values";
    /**
     * Set by the static block below; it decides whether runtime checks happen at all.
     */
    private static boolean isMarshmallowOrLater;
    private static Method checkSelfPermissionMethod;
    private static Method requestPermissionsMethod;
    private static Method appOpsCheckMethod;

    public static boolean hasPermission(Context context, String permission) {
        return checkSelfPermission(context, permission) == 0;
    }

    /**
     * Stores false, using the permission name itself as the key.
     */
    static void reportPermission(Context context, String permission) {
        SharedPrefs.putBoolean(context, permission, false);
    }

    public static boolean isRuntimePermissionSupported() {
        return isMarshmallowOrLater;
    }

    /**
     * Returns 0 for granted, the value hasPermission tests for. Before API 23 it always returns 0;
     * for a null context or any reflection failure it returns -1, which callers treat as not
     * granted.
     */
    static int checkSelfPermission(Context context, String permission) {
        if (!isRuntimePermissionSupported()) {
            return 0;
        } else if (context == null) {
            return -1;
        } else {
            try {
                // The method is found on the first context's class and then reused for every later
                // context.
                if (checkSelfPermissionMethod == null) {
                    checkSelfPermissionMethod = context.getClass().getMethod("checkSelfPermission", String.class);
                    checkSelfPermissionMethod.setAccessible(true);
                }
                return ((Integer) checkSelfPermissionMethod.invoke(context, permission)).intValue();
            } catch (Exception exception) {
                return -1;
            }
        }
    }

    /**
     * A null or empty array yields false rather than true, so hasPermissions(ctx, new String[0])
     * reports the permissions as missing.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; ++i) {
                if (!hasPermission(context, permissions[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches start the settings details screen for this package; any failure while building
     * or starting the intent is printed and swallowed.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= 9) {
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), (String) null);
                intent.setFlags(268435456);
                intent.setData(uri);
            } else {
                intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("pkg", context.getPackageName());
                intent.setFlags(268435456);
            }

            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Null-safe; each name is stored through reportPermission.
     */
    static void reportPermissions(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                reportPermission(context, permission);
            }

        }
    }

    /**
     * Synchronized so the lazy lookup of the cached method runs one caller at a time. A null
     * activity or any reflection error means nothing is requested, and the caller is not told.
     */
    static synchronized void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity != null) {
            try {
                if (requestPermissionsMethod == null) {
                    requestPermissionsMethod = activity.getClass().getMethod("requestPermissions", new Class[]{String[].class, Integer.TYPE});
                    requestPermissionsMethod.setAccessible(true);
                }

                requestPermissionsMethod.invoke(activity, new Object[]{permissions, Integer.valueOf(requestCode)});
            } catch (Exception exception) {
            }
        }

    }

    static {
        // True on API 23 or later, or on a preview build whose codename is MNC.
        isMarshmallowOrLater = "MNC".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= 23;
    }
}
