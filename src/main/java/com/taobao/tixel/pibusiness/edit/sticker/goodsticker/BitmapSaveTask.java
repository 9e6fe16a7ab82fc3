/*
 * Background task that writes the drawable's bitmap as a PNG to the observer's image path and
 * returns the save's Boolean outcome as its result.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

/**
 * 保存图片的后台任务
 */
public final class BitmapSaveTask extends Task {

    final StickerImageObserver observer;

    final BitmapDrawable drawable;

    BitmapSaveTask(StickerImageObserver observer, BitmapDrawable drawable) {
        this.observer = observer;
        this.drawable = drawable;
    }

    @Override
    public Object doInBackground() {
        return saveBitmap();
    }

    protected Boolean saveBitmap() {
        // The observer's image path is read when the task runs, not when it is built.
        return ImageUtils2.savePng(drawable.getBitmap(), observer.imagePath);
    }
}
