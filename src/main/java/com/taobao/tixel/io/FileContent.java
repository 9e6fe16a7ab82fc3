/*
 * Reads a long from the file at a path through native code, throwing NullPointerException on a
 * null path first.
 */
package com.taobao.tixel.io;

import androidx.annotation.NonNull;

public class FileContent {
    public static long readLong(@NonNull String filePath, long defValue) {
        if (filePath == null) {
            throw new NullPointerException();
        }
        return nReadLong(filePath, defValue);
    }
    private static native long nReadLong(String filePath, long defValue);
}
