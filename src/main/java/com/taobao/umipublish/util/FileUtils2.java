package com.taobao.umipublish.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.tao.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the publisher: its cache folder and saving pictures.
 */
public class FileUtils2 {

    /** The publisher's folder in the app's cache, made when missing. */
    public static File getCacheDir() {
        Context context = Globals.getApplication();
        File dir = new File(context.getCacheDir(), "umipublish");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Saves the bitmap as a JPEG; false when there is none or writing fails. */
    public static boolean saveToFile(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            UmiLog.warn("FileUtils2", "failed to save " + file, e);
            return false;
        }
    }
}
