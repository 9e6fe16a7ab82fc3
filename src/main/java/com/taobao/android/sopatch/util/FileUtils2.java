/*
 * File helpers for replacing one file with another by rename, and for taking the last segment of a
 * slash-separated path.
 */
package com.taobao.android.sopatch.util;

import com.taobao.android.sopatch.log.Logger;

import java.io.File;

public class FileUtils2 {

    /**
     * An existing target is deleted before the rename; any error is logged, not thrown.
     */
    public static void moveFile(File fromFile, File toFile) {
        try {
            if (toFile.exists()) {
                toFile.delete();
            }
            fromFile.renameTo(toFile);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        if (index == -1) {
            return path;
        }

        // "lib/arm64/a.so" gives "a.so"; a path ending in "/", such as "lib/", has nothing after
        // it and is returned whole.
        index++;
        if (path.length() > index) {
            return path.substring(index);
        }

        return path;
    }

}
