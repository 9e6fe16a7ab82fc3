/*
 * Works out a cache directory path. GetCacheDirectory uses the app's external cache only when
 * isExternalStorageMounted and hasExternalStoragePermission both pass, and uses internal cache
 * otherwise. The permission check asks the runtime only below SDK level 19.
 */
package com.taobao.android.pixelai;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Keep;

import java.io.File;

public class PixelAIFileutil {
    @Keep
    public static String GetCacheDirectory(Context context) {
        File cacheDir;
        if (isExternalStorageMounted() && hasExternalStoragePermission(context)) {
            cacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null while shared storage is unavailable, even after
            // the mount check, so internal cache is used instead.
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
        } else {
            cacheDir = context.getCacheDir();
        }

        return cacheDir.getPath();
    }

    public static boolean hasExternalStoragePermission(Context context) {
        boolean hasPermission;
        // From API 19 on, the app's own external cache dir needs no write permission
        if (Build.VERSION.SDK_INT >= 19) {
            hasPermission = true;
        } else {
            hasPermission = hasExternalWritePermission(context);
        }

        return hasPermission;
    }

    private static boolean hasExternalWritePermission(Context context) {
        int result = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        boolean granted;
        // 0 is PackageManager.PERMISSION_GRANTED. Any other result, such as -1 for denied, counts
        // as not granted.
        if (result == 0) {
            granted = true;
        } else {
            granted = false;
        }

        return granted;
    }

    public static boolean isExternalStorageMounted() {
        checkState: {
            String state = "";

            // A NullPointerException from the state query leaves the labeled block and ends in
            // false. Any state other than "mounted" gives the same result.
            try {
                state = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
                break checkState;
            }

            if ("mounted".equals(state)) {
                return true;
            }
        }

        return false;
    }
}
