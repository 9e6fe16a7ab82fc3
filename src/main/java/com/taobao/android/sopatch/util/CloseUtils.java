/*
 * Closes a Closeable quietly: null is ignored, and an IOException thrown by close is caught and
 * dropped.
 */
package com.taobao.android.sopatch.util;

import java.io.Closeable;
import java.io.IOException;

/** Closes streams quietly. */
public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
