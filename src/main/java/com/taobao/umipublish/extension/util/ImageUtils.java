package com.taobao.umipublish.extension.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image file helpers of the publish pages.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes a base64 image (a bare base64 string or a "data:image/...;base64," URL) into a file
     * under the app's pictures folder. Returns the file's path, or null when the data is empty,
     * not base64 or cannot be written.
     */
    public static String saveBase64ToFile(Context context, String base64Data) {
        if (context == null || TextUtils.isEmpty(base64Data)) {
            return null;
        }
        String data = base64Data;
        String suffix = ".png";
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            if (data.substring(0, comma).contains("jpeg") || data.substring(0, comma).contains("jpg")) {
                suffix = ".jpg";
            }
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "image_" + System.currentTimeMillis() + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
