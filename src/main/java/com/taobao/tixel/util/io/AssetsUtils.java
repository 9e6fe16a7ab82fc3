/*
 * Copies one bundled asset into a file at a given path, creating missing parent directories first
 * through FileUtil.createParentsIfNeed. It returns true only after the whole asset has been
 * streamed and both streams closed; any exception is printed and gives false.
 */
package com.taobao.tixel.util.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtils {

    public static boolean copyAssets(Context context, String assetsFile, String sdCardFile) {
        if (!FileUtil.createParentsIfNeed(sdCardFile))
            return false;

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsFile);
            fos = new FileOutputStream(new File(sdCardFile));
            // Data moves in 1024-byte chunks until read returns -1, so an empty asset still leaves
            // an empty target file, and an existing target is truncated first.
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.safeClose(is);
            IoUtil.safeClose(fos);
        }
        return false;
    }
}
