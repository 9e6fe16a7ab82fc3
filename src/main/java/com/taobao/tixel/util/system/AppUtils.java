/*
 * Checks whether a package is installed and copies trimmed text to the clipboard, reporting
 * success as a boolean.
 */
package com.taobao.tixel.util.system;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps removed but with their data kept; any
            // exception, including not-found, yields false.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyToClipboard(Context inContext, String inData) {
        if (TextUtils.isEmpty(inData))
            return false;
        ClipboardManager clipboard = (ClipboardManager)inContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // Whitespace-only input passes the empty check, so "  " copies an empty string and still
        // returns true.
        clipboard.setText(inData.trim());
        return true;
    }
}
