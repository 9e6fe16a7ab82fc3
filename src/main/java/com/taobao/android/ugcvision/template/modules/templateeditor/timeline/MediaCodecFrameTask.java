/*
 * Runs on AsyncTask's background thread, walking the materials by index and publishing one
 * VideoFrame per inner second; onProgressUpdate forwards each frame to the listener on the main
 * thread. frameIndex counts across all materials, so with durations 3 and 2 the second material's
 * frames get indices 3 and 4. A MediaMetadataRetriever is opened per material only when decoding
 * applies. It is released when that material is done, on cancellation, or when opening fails.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

/**
 * Makes the timeline's filmstrip: for each material (keys 0..n-1) one frame per second it touches
 * (videoDuration frames), frameWidth wide, handed to the listener on the main thread in order.
 * A picture or a gap repeats its bitmap. A video clip shows its thumbnail in the quick pass
 * (quickPass, the first load) and its decoded frames, a second apart, in the full pass; a frame
 * that can't be decoded shows the thumbnail.
 */
class MediaCodecFrameTask extends AsyncTask<Void, VideoFrame, Void> {
    private static final String TAG = "MediaCodecFrameTask";

    interface FrameProgressListener {
        void onFrameReady(VideoFrame frame);
    }

    private final SparseArray<VideoMaterial> materials;
    private final boolean quickPass;
    private final int frameWidth;
    private final FrameProgressListener listener;

    MediaCodecFrameTask(SparseArray<VideoMaterial> materials, boolean quickPass, int frameWidth, FrameProgressListener listener) {
        this.materials = materials;
        this.quickPass = quickPass;
        this.frameWidth = frameWidth;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        int frameIndex = 0;
        // get(m) looks up by key, not by position, so keys must run from 0 to size-1. A missing
        // key yields null and is skipped without advancing frameIndex.
        for (int m = 0; m < materials.size(); m++) {
            VideoMaterial material = materials.get(m);
            if (material == null) {
                continue;
            }
            MediaMetadataRetriever retriever = null;
            // Decoding happens only in the full pass, for a material with no still bitmap and a
            // non-empty video path. Otherwise every frame reuses the bitmap or the thumbnail.
            if (!quickPass && material.bitmap == null && !TextUtils.isEmpty(material.videoPath)) {
                retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(material.videoPath);
                } catch (Exception e) {
                    Log.w(TAG, "can't open " + material.videoPath, e);
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                    retriever = null;
                }
            }
            Bitmap first = null;
            for (int inner = 0; inner < material.videoDuration; inner++) {
                // Checked before each frame; an open retriever is released before returning, so it
                // isn't leaked.
                if (isCancelled()) {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                    return null;
                }
                Bitmap picture = material.bitmap != null ? material.bitmap : material.thumbnail;
                if (retriever != null) {
                    try {
                        // Seconds are converted to microseconds, so inner 2 asks for 2,000,000 µs.
                        // OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not be at
                        // the exact time.
                        Bitmap decoded = retriever.getFrameAtTime(inner * 1000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (decoded != null) {
                            picture = decoded;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "frame " + inner + " of " + material.videoPath, e);
                    }
                }
                VideoFrame frame = new VideoFrame();
                frame.frameIndex = frameIndex++;
                frame.videoMaterialIndex = m;
                frame.innerIndex = inner;
                frame.frameBitmap = scale(picture);
                // Every frame's thumbnail is the scaled first frame of its own material.
                if (inner == 0) {
                    first = frame.frameBitmap;
                }
                frame.thumbnail = first;
                publishProgress(frame);
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /** Scales to frameWidth wide, height 8/6 of it (the filmstrip's cells). */
    private Bitmap scale(Bitmap picture) {
        if (picture == null || frameWidth <= 0 || picture.isRecycled()) {
            return picture;
        }
        // Integer math: a frameWidth of 90 gives a height of 120. The source's aspect ratio is not
        // kept.
        int height = frameWidth * 8 / 6;
        // Already the right size, so it is returned as is, with no copy.
        if (picture.getWidth() == frameWidth && picture.getHeight() == height) {
            return picture;
        }
        return Bitmap.createScaledBitmap(picture, frameWidth, height, true);
    }

    @Override
    protected void onProgressUpdate(VideoFrame... frames) {
        if (listener != null) {
            for (VideoFrame frame : frames) {
                listener.onFrameReady(frame);
            }
        }
    }
}
