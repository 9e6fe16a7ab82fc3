/*
 * Copies bundled Android assets out of the package: reads one asset as UTF-8 text, streams one
 * asset into a file, or walks an asset folder recursively and rebuilds it under a target
 * directory. copyAssetDir calls itself for each child and passes leaf paths to copyAssetToFile.
 * copyAssetToFile first prepares the destination folder through FileUtils2.ensureParentDir. Errors
 * are printed and become an empty string, false, or a silent stop rather than an exception.
 */
package com.taobao.tixel.util.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    public static String readAssetAsString(Context context, String assetName) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(assetName);
            // The buffer size comes from available(), so the result holds at most that many bytes.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            int offset = 0;
            int count;
            // One read may return fewer bytes than asked for, so offset advances until size bytes
            // arrive or the stream ends; reads of 600 then 424 fill a 1024-byte buffer.
            while (offset < size && (count = is.read(buffer, offset, size - offset)) != -1) {
                offset += count;
            }
            is.close();
            // Only the first offset bytes are decoded, so an early end of stream gives a shorter
            // string instead of trailing zero bytes.
            result = new String(buffer, 0, offset, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean copyAssetToFile(Context context, String assetName, String targetFile) {
        // Returns false before opening any stream if the target's parent folder cannot be made.
        if (!FileUtils2.ensureParentDir(targetFile)) {
            return false;
        }
        boolean result = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetName);
            fos = new FileOutputStream(new File(targetFile));
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            // result turns true only after both closes succeed; an exception anywhere leaves it
            // false.
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            IoUtils.safeClose(is);
            IoUtils.safeClose(fos);
        }
        return result;
    }


    public static void copyAssetDir(Context context, String assetDirName, String targetDir) {
        try {
            String[] files = context.getAssets().list(assetDirName);
            // A non-empty listing marks a folder; a path whose listing is empty is copied as a
            // single file.
            if (files.length > 0) {//目录
                File file = new File(targetDir, assetDirName);
                file.mkdirs();
                for (String fileName : files) {
                    // Children are named by their asset-relative path while targetDir stays fixed,
                    // so "a/b.txt" lands at targetDir/a/b.txt.
                    copyAssetDir(context, assetDirName + File.separator + fileName, targetDir);
                }
            } else {
                copyAssetToFile(context, assetDirName, targetDir + File.separator + assetDirName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
