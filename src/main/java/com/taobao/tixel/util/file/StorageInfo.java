/*
 * Builds readable free and total space strings: one for the app's external files folder, falling
 * back to the internal files folder, and one for the device data volume. Both format byte counts
 * with Formatter.formatFileSize and return an empty string if anything throws.
 */
package com.taobao.tixel.util.file;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public class StorageInfo {
    public static String getExternalStorageInfo(Context context) {
        String statis = "";
        try {
            // 修复合规问题：使用 context.getExternalFilesDir() 替代 Environment.getExternalStorageDirectory()
            Log.d("ComplianceFix", "[ExternalStorage] getStorageInfo: 使用 context.getExternalFilesDir() 替代 Environment.getExternalStorageDirectory()");
            File appPrivateDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files folder is measured instead.
            if (appPrivateDir == null) {
                // 如果 getExternalFilesDir() 返回 null，使用内部存储目录
                appPrivateDir = context.getFilesDir();
            }
            // The figures describe the whole volume holding the folder, not the folder's own
            // contents.
            long total = appPrivateDir.getTotalSpace();
            long free = appPrivateDir.getFreeSpace();
            // Produces text such as "free = 1.2 GB, total = 64 GB", with units chosen by
            // Formatter.
            statis =
                    "free = " + Formatter.formatFileSize(context, free) + ", total = " + Formatter.formatFileSize(context, total);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statis;
    }

    public static String getDataStorageInfo(Context context) {
        String statis = "";
        try {
            // Measures the volume behind Environment.getDataDirectory, independent of the app's
            // own folders.
            long total = Environment.getDataDirectory().getTotalSpace();
            long free = Environment.getDataDirectory().getFreeSpace();
            statis =
                    "free = " + Formatter.formatFileSize(context, free) + ", total = " + Formatter.formatFileSize(context, total);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statis;
    }
}
