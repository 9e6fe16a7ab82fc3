package com.taobao.taobaoavsdk.spancache.library;

import java.io.File;

/** The cache folder's housekeeping: deleting it, while {@link #mDeleting} tells a delete is running. */
public class StorageUtils {
    public static volatile boolean mDeleting;

    /** Deletes the folder at the path and everything under it. */
    public static void deleteFolder(String path) {
        if (path != null) {
            deleteFolder(new File(path));
        }
    }

    private static void deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child);
                } else {
                    child.delete();
                }
            }
        }
        folder.delete();
    }
}
