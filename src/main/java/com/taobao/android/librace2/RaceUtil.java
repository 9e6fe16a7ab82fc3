/*
 * Helpers for moving bundled assets onto the file system. fileExistAssets probes an asset by
 * opening and closing it, and copyFilesFromAssets copies either a single asset or a whole asset
 * folder tree, printing any error instead of throwing it.
 */
package com.taobao.android.librace2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RaceUtil {
    public static String TAG = "RaceUtil";

    public static boolean fileExistAssets(Context context, final String relativePath) {
        try {
            // A missing asset makes open throw, and the catch turns that into false.
            InputStream is = context.getAssets().open(relativePath);
            if (is != null) {
                is.close();
                return true;
            }
        }
        catch (final Exception e) {
            return false;
        }
        return false;
    }

    public static void copyFilesFromAssets(Context context, String inPath, String outPath) {
        Log.i(TAG, "copyFiles() inPath:" + inPath + ", outPath:" + outPath);
        try {
            String fileNames[] = context.getAssets().list(inPath);
            if (fileNames.length > 0) {// 如果是目录
                // The output folder is made before the recursion so that the children's files can
                // be created inside it; child paths are joined with "/".
                new File(outPath).mkdirs();
                for (String fileName : fileNames) {
                    // A failure in one child is caught inside that child's own call, so its
                    // siblings are still copied.
                    copyFilesFromAssets(context, inPath + "/" + fileName, outPath + "/" + fileName);
                }
            } else {// 如果是文件
                // Both streams are closed by try-with-resources even when a read or write fails.
                try (InputStream is = context.getAssets().open(inPath);
                     FileOutputStream fos = new FileOutputStream(new File(outPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
                        // buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                    fos.flush();// 刷新缓冲区
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
