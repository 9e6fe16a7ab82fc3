/*
 * Runs on the thread started by SaveImageTask and saves the task's bitmap into the shared picture
 * album by a path chosen per Android version. A short confirmation is shown through AlertDialog2
 * only on success. A null bitmap, unmounted storage and any exception are logged instead of
 * thrown.
 */
package com.taobao.qui;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.taobao.qui.component.AlertDialog2;

import java.io.File;

class SaveImageRunnable implements Runnable {
    final SaveImageTask task;

    SaveImageRunnable(SaveImageTask _task) {
        task = _task;
    }

    @Override
    public void run() {
        try {
            if (task.bitmap == null) {
                Log.w("QUI", "Image data is null");
                return;
            }
            // API 29 and up goes through MediaStore with a relative path; older versions write a
            // file directly into public Pictures storage.
            if (Build.VERSION.SDK_INT >= 29) {
                if (ImageBridge.saveBitmapToMediaStore(task.context, task.bitmap)) {
                    AlertDialog2.showShortText(task.context, "图片已保存到相册");
                }
            } else {
                if (ImageBridge.isExternalStorageMounted()) {
                    // Each save makes a new subfolder of Pictures named by the current time in
                    // milliseconds, so every image gets its own folder.
                    File createdAlbum = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()));

                    // Saving proceeds when the folder already exists or was just created; if
                    // creating it fails, only a media scan of that folder path is requested.
                    if (!createdAlbum.exists() && !createdAlbum.mkdir()) {
                        MediaScannerConnection.scanFile(task.context, new String[]{createdAlbum.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                    } else {
                        if (ImageBridge.saveBitmapToFile(task.bitmap, createdAlbum, task.context)) {
                            AlertDialog2.showShortText(task.context, "图片已保存到相册");
                        }
                    }
                } else {
                    Log.w("QUI", "no permission");
                }
            }
        } catch (Exception e) {
            Log.e("QUI", "Save image failed", e);
        }
    }
}
