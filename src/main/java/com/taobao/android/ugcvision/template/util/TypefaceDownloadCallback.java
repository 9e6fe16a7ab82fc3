/*
 * Receives the result of a typeface resource download and treats it as a directory. It copies the
 * first regular .ttf file found there to the target file chosen by TypefaceManager, and failures
 * are only logged.
 */
package com.taobao.android.ugcvision.template.util;

import android.util.Log;

import com.taobao.umipublish.biz.provider.ResultCallback;

import java.io.File;

class TypefaceDownloadCallback implements ResultCallback {
    final TypefaceManager typefaceManager;
    final File targetFile;

    TypefaceDownloadCallback(TypefaceManager manager, File file) {
        this.typefaceManager = manager;
        this.targetFile = file;
    }

    public void copyTypefaceFile(File dir) {
        if (dir != null && dir.exists()) {
            File[] children = dir.listFiles();
            if (children != null) {
                // Only the first .ttf in listing order is tried, and the method returns after it
                // whether the copy succeeds or not.
                for (File child : children) {
                    if (!child.isDirectory() && child.getName().endsWith(".ttf")) {
                        Log.d("typefaces", "UmiResProvider downloadTypeface onSuccess:" + child);
                        try {
                            this.targetFile.createNewFile();
                            ImageFileUtils.copyFile(child.getAbsolutePath(), this.targetFile.getAbsolutePath());
                            return;
                        } catch (Throwable e) {
                            Log.d("typefaces", "UmiResProvider downloadTypeface onFail:" + e.getMessage());
                            // A failed copy can leave an empty or partial target, and an existing
                            // target makes TypefaceManager skip later downloads, so it is deleted.
                            ImageFileUtils.deleteIfExists(this.targetFile);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFail(String message) {
        Log.d("typefaces", "UmiResProvider downloadTypeface onFail:" + message);
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to File; a null result leaves nothing copied.
        copyTypefaceFile((File) result);
    }
}
