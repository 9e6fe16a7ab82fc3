/*
 * Runs on a background thread: it opens a retriever on the source, takes the nearest sync frame at
 * each time in order, scales it to the width, and publishes it. Delivery on the main thread
 * numbers frames in the order they were published. The result is true when every time was handled
 * and false on cancellation or error, and the retriever is released in each case.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.log.Logger;

/**
 * Decodes the frames of a video at the given times (microseconds, as its thumbnailer gives them),
 * scaled to the given width, and hands each to the listener on the main thread as it comes.
 */
class MediaCodecFrameTask extends AsyncTask<String, Bitmap, Boolean> {
    private static final String TAG = "MediaCodecFrameTask";

    private final MediaSource mediaSource;
    private final long[] timeStampsUs;
    private final int width;
    private final TPMediaFrame.IListener listener;
    /**
     * Counts every published frame, nulls included, so an index matches the frame's position in
     * timeStampsUs.
     */
    private int index;

    MediaCodecFrameTask(MediaSource mediaSource, long[] timeStampsUs, int width, TPMediaFrame.IListener listener) {
        this.mediaSource = mediaSource;
        this.timeStampsUs = timeStampsUs;
        this.width = width;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaInterop.setRetrieverSource(retriever, mediaSource);
            for (long timeUs : timeStampsUs) {
                // Cancellation is only noticed between frames.
                if (isCancelled()) {
                    return false;
                }
                // A sync frame is the keyframe nearest the time, so it may come from a slightly
                // different moment.
                Bitmap frame = retriever.getFrameAtTime(timeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && width > 0 && frame.getWidth() != width) {
                    // Keeps the aspect ratio: a 1280x720 frame scaled to width 320 becomes
                    // 320x180; the floor of 1 stops a very flat frame from reaching zero height.
                    int height = Math.max(1, frame.getHeight() * width / frame.getWidth());
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                publishProgress(frame);
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "frame extraction failed", e);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Bitmap... frames) {
        int i = index++;
        if (listener != null && frames.length > 0 && frames[0] != null) {
            listener.onSuccess(i, frames[0]);
        }
    }
}
