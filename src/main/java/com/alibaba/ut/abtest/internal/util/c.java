package com.alibaba.ut.abtest.internal.util;

import java.io.File;

/** File helpers. */
public final class c {
    private c() {
    }

    /**
     * Deletes a file, or a directory with everything in it. Null or a missing path does nothing.
     * Returns true when nothing of it is left.
     */
    public static boolean f(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    f(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
