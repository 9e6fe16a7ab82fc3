/*
 * Saves a captured frame as the new cover PNG, then hands the outcome to CoverSaveFinishTask on
 * the main thread.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.util.thread.task.Task;

class CoverSaveTask implements Runnable {
    final VideoCropPresenter presenter;
    final Bitmap bitmap;
    final long startTimeUs;

    CoverSaveTask(VideoCropPresenter presenter, Bitmap bitmap, long startTimeUs) {
        this.presenter = presenter;
        this.bitmap = bitmap;
        this.startTimeUs = startTimeUs;
    }

    @Override
    public void run() {
        // The file name comes from the current time in milliseconds, so every save writes a new
        // file and the old cover is not overwritten.
        String createPath = StoragePaths.getSubVideoCoverPath("" + System.currentTimeMillis());
        boolean saved = ImageUtils2.savePng(bitmap, createPath);
        // The dialog dismiss and the activity finish in CoverSaveFinishTask touch UI, so they are
        // posted to the main thread.
        Task.fromRunnableWrapped(new CoverSaveFinishTask(this, saved, createPath))
                .setRunOnMain(true)
                .build()
                .start();
    }
}
