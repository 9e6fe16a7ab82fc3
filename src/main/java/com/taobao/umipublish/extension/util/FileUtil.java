/*
 * Copies a file into the shared DCIM folder in 8 KB chunks, then asks the media scanner to index
 * the copy. A failed copy deletes the target and returns false.
 */
package com.taobao.umipublish.extension.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the publish extensions.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Copies the file into the phone's camera folder (DCIM) under its own name and adds it to the
     * gallery. True when the copy is there.
     */
    public static boolean saveToAlbum(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        File source = new File(path);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File target = new File(album, source.getName());
        // When the file already sits in DCIM under that name, the copy is skipped, because writing
        // onto itself would truncate it, and only the scan runs.
        if (!target.getAbsolutePath().equals(source.getAbsolutePath())) {
            album.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Log.w("FileUtil", "saveToAlbum " + path, e);
                // This removes the partial copy; a same-named file that was there before has
                // already been overwritten.
                target.delete();
                return false;
            }
        }
        // The scan runs with no callback, so true means the copy exists, not that the gallery
        // lists it yet.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }
}
