/*
 * Opens one MediaMetadataRetriever on the MediaSource through MediaInterop and walks timesMs in
 * order. Each non-null frame is published with its index, so the listener can place it even when
 * some times yield nothing. Returns true when every time was tried, and false on cancellation or
 * any exception. The finally block releases the retriever in every case.
 */
package com.taobao.android.ugcvision.template.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaSource;

import java.util.concurrent.TimeUnit;

/**
 * Takes the frames of a video at the given times (ms), a frame wider than the given width scaled
 * down to it, and hands each decoded one, with its index among the times, to the listener on the
 * main thread.
 */
public class FrameExtractTask extends AsyncTask<String, Object, Boolean> {
    private static final String TAG = "FrameExtractTask";

    public interface FrameListener {
        void onFrame(int index, Bitmap frame);
    }

    private final MediaSource mediaSource;
    private final long[] timesMs;
    private final int maxWidth;
    private final FrameListener listener;

    public FrameExtractTask(MediaSource mediaSource, long[] timesMs, int maxWidth, FrameListener listener) {
        this.mediaSource = mediaSource;
        this.timesMs = timesMs;
        this.maxWidth = maxWidth;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaInterop.setRetrieverSource(retriever, mediaSource);
            for (int i = 0; i < timesMs.length; i++) {
                // Checked between frames, so a cancel takes effect only after the current decode.
                if (isCancelled()) {
                    return false;
                }
                // Milliseconds are converted to microseconds, the unit getFrameAtTime takes; for
                // example, 1500 ms becomes 1,500,000 µs.
                Bitmap frame = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(timesMs[i]),
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && maxWidth > 0 && frame.getWidth() > maxWidth) {
                    // The height keeps the aspect ratio with integer math and is at least 1; for
                    // example, 1920x1080 with maxWidth 480 gives 480x270.
                    int height = Math.max(1, frame.getHeight() * maxWidth / frame.getWidth());
                    frame = Bitmap.createScaledBitmap(frame, maxWidth, height, true);
                }
                if (frame != null) {
                    // Index and bitmap travel as a pair of Objects; onProgressUpdate casts them
                    // back in the same order.
                    publishProgress(i, frame);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "frame extraction failed", e);
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (listener != null) {
            listener.onFrame((Integer) values[0], (Bitmap) values[1]);
        }
    }
}
