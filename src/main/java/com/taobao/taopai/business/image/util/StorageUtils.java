/*
 * Picks a directory for cache files, preferring the app's external cache when external storage is
 * mounted and writable, and falling back to the internal cache otherwise. getCacheDirectory
 * combines isExternalStorageMounted, hasExternalStoragePermission and getExternalCacheDir to make
 * that choice, and every helper is static so callers need no instance.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private StorageUtils() {
        //no instance
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;

        // All three conditions must hold; for example, with preferExternal true but storage
        // unmounted, the external branch is skipped and the internal cache directory is returned.
        if (preferExternal && isExternalStorageMounted() && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // This also covers getExternalCacheDir returning null, so the result still falls back to
        // the internal cache.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    public static File getExternalCacheDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        }
        // Before Gingerbread we need to construct the external cache dir ourselves
        final File dataDir = new File(context.getExternalFilesDir(null) + context.getPackageName());
        final File appCacheDir = new File(dataDir, "cache");
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * From Android 4.4 on the permission is assumed; before that WRITE_EXTERNAL_STORAGE is checked
     */
    public static boolean hasExternalStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return hasExternalWritePermission(context);
    }

    private static boolean hasExternalWritePermission(Context context) {
        return context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageMounted() {
        String state = "";
        // A NullPointerException from the state query is swallowed, so state keeps its initial
        // value and the method returns instead of crashing.
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
