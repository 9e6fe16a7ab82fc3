/*
 * Contract for making bitmaps at chosen times, given as a list or as a start, end and count. Each
 * bitmap reaches ProgressCallback together with its index.
 */
package com.taobao.tixel.api.media;

import android.graphics.Bitmap;

import io.reactivex.disposables.Disposable;

public interface ThumbnailGenerator {

    void setOnProgressCallback(ProgressCallback callback);

    void setTimeList(long[] times);

    void setTimeRange(long start, long end, int count);

    void setImageSize(int imageSize);

    Disposable start();

    interface ProgressCallback {
        void onProgress(ThumbnailGenerator sender, int index, Bitmap bitmap);
    }
}
