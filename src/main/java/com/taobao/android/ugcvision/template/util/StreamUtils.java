/*
 * Three independent static helpers: a quiet close, reading a stream to its end into a byte array,
 * and asking the media scanner to index an existing file as video/mp4.
 */
package com.taobao.android.ugcvision.template.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers of the template module. */
public class StreamUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads in 4 KB chunks until read returns -1. The stream is not closed here, so the caller
     * must close it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An exported video is added to the phone's gallery. */
    public static void handleExportedVideo(android.content.Context context, String path) {
        // A null context or path, or a path that isn't an existing regular file, is ignored.
        if (context == null || path == null || !new java.io.File(path).isFile()) {
            return;
        }
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }
}
