// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util;

import android.content.Context;

import java.io.File;

/** Where the SDK keeps log files: files/efs/<process>/logs and files/efs/<process>/uploading. */
public class StorageUtil {
    private static File dir(Context context, String process, String name) {
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"), "efs") : new File(context.getFilesDir(), "efs");
        File d = new File(new File(base, process == null ? "main" : process), name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    public static File getLogDir(Context context, String process) {
        return dir(context, process, "logs");
    }

    public static File getUploadingRootDir(Context context, String process) {
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"), "efs") : new File(context.getFilesDir(), "efs");
        File d = new File(base, "uploading");
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }
}
