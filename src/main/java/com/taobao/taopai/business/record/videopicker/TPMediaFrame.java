/*
 * Wraps a frame-extraction AsyncTask behind RxJava's Cancellable so a caller can start it and
 * cancel it later. The constructor builds a MediaCodecFrameTask from the media source, timestamps
 * in ms, a width and a listener, but only when timestamps are given and the device runs Lollipop
 * or newer; otherwise frameTask stays null and both start and cancel do nothing.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.tixel.android.media.MediaSource;

import io.reactivex.functions.Cancellable;

public class TPMediaFrame implements Cancellable {
    private AsyncTask<String, Bitmap, Boolean> frameTask;

    public interface IListener {
        void onSuccess(int index, Bitmap frameBitmap);
    }

    public TPMediaFrame(MediaSource mediaSource, long[] timeStampsMS, int width, TPMediaFrame.IListener listener) {
        init(mediaSource, timeStampsMS, width, listener);
    }

    @Override
    public void cancel() {
        if (frameTask != null) {
            // Passing true allows the running task's thread to be interrupted.
            frameTask.cancel(true);
        }
    }

    public void init(MediaSource mediaSource, long[] timeStampsMS, int width, TPMediaFrame.IListener listener) {
        // An empty array returns early and leaves frameTask as it was.
        if (timeStampsMS.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameTask = new MediaCodecFrameTask(mediaSource, timeStampsMS, width, listener);
        }
    }

    public void start() {
        if (frameTask != null) {
            // An AsyncTask can execute only once, so start is meant for a single call per task.
            frameTask.execute();
        }
    }

}
