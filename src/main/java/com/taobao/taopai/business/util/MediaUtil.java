/*
 * Reads frames and metadata from video files through MediaMetadataRetriever and saves bitmaps as
 * JPEG. Each call creates its own retriever and releases it in a finally block, so calls share no
 * retriever state. Frame getters turn millisecond times into microseconds, then pass the frame
 * through scaleBitmap to cap its longer side. Most methods turn failures into null, false or
 * defaults after logging; getMediaFileInfo instead lets setDataSource failures propagate.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Pair;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.android.MediaMetadataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MediaUtil {
    public static final String TAG = "taopai_MediaUtils";

    interface OnGetFramesListener {
        /**
         * masec is the requested loop time in milliseconds; with OPTION_NEXT_SYNC the delivered
         * frame may come from a later position.
         */
        void onKeyFrame(Bitmap bitmap, int masec);
    }

    /**
     * The option constant chooses which frame near the requested time is returned, e.g.
     * OPTION_CLOSEST_SYNC; 1500 ms is requested as 1,500,000 µs.
     */
    public static Bitmap getKeyFrame(Context context, Uri videoUri, long timeInMillis, int scale, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(context,videoUri);

            final long timeInUs = timeInMillis * 1000L;
            final int timeScale = option;
            Bitmap frame = retriever.getFrameAtTime(timeInUs, timeScale);
            // If the retriever yields no frame and scale is positive, scaleBitmap throws, the
            // catch below logs it and the method returns null.
            return scaleBitmap(frame, scale);
        } catch (Exception e) {
            Log.w(TAG, "failed to generate thumbnail", e);
            return null;
        } finally {
            try {
                // Runs on every path, even after setDataSource fails; its own errors are dropped
                // so they cannot replace the return value.
                retriever.release();
            } catch (Exception e) {
                // failures while releasing the retriever are ignored
            }
        }
    }

    public static Bitmap getKeyFrame(String path, long timeInMillis, int scale) {
        // Defaults to the nearest sync frame, which may lie before or after timeInMillis.
        return getKeyFrame(path, timeInMillis, scale,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }


    public static Bitmap getKeyFrame(String path, long timeInMillis, int scale,int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);

            final long timeInUs = timeInMillis * 1000L;
            final int timeScale = option;
            Bitmap frame = retriever.getFrameAtTime(timeInUs, timeScale);
            return scaleBitmap(frame, scale);
        } catch (Exception e) {
            Log.w(TAG, "failed to generate thumbnail", e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // failures while releasing the retriever are ignored
            }
        }
    }

    public static void getKeyFrames(String path, int count, int scale, OnGetFramesListener listener) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);
            int duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int diff = 1000;
            if (count > 0) {
                // Even spacing across the duration: count 4 on a 10,000 ms video gives diff 2500,
                // so frames are taken at 0, 2500, 5000 and 7500. A count of 0 or less keeps the
                // 1000 ms step.
                diff = (int) Math.floor((duration * 1.0 / count));
            }

            for (int time = 0; time < duration; time += diff) {
                Log.e(TAG, "time miles:" + time);
                // Frames go to the listener synchronously on the calling thread, in rising time
                // order; time * 1000L does the microsecond conversion in long arithmetic.
                listener.onKeyFrame(scaleBitmap(retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_NEXT_SYNC), scale), time);
            }
        } catch (Exception e) {
            // Errors such as missing duration metadata are logged here and not rethrown; frames
            // already delivered stay delivered.
            Log.w(TAG, e.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // failures while releasing the retriever are ignored
            }
        }
    }

    /**
     * Shrinks so the longer side equals scale, keeping the aspect ratio, and never enlarges. E.g.
     * 1920x1080 with scale 480 gives ratio 0.25 and a 480x270 result. A scale of 0 or less, or a
     * frame already within bounds, returns the same Bitmap instance.
     */
    public static Bitmap scaleBitmap(Bitmap frame, int scale) {
        if (scale <= 0) {
            return frame;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int dx = Math.max(w, h);
        if (dx > scale) {
            float ratio = scale * 1.0f / dx;
            w = Math.round(w * ratio);
            h = Math.round(h * ratio);
            frame = Bitmap.createScaledBitmap(frame, w, h, true);
        }
        return frame;
    }

    // 获取视频文件信息
    public static MediaFormat getMediaFileInfo(String videoFileName) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Fields that cannot be read become 0, so callers cannot tell a missing value from a real
        // zero.
        MediaFormat mediaFormat = new MediaFormat();
        try {
            File file = new File(videoFileName);
            // File.length() gives 0 for a missing file; this is stored before setDataSource, which
            // then throws out of the method.
            mediaFormat.setLong("tp-file-length", file.length());
            retriever.setDataSource(videoFileName);
            long duration = getMetadataL(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
            // Metadata duration is in milliseconds but KEY_DURATION is stored in microseconds, so
            // 2,000 ms becomes 2,000,000.
            mediaFormat.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(duration));
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE, 0));
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0));
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0));
            mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, getMetadataF(retriever, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, 0.0f));
        } finally {
            retriever.release();
        }
        return mediaFormat;
    }

    /**
     * A null or non-numeric metadata string throws while parsing and is mapped to defaultValue;
     * the two siblings below work the same way.
     */
    public static float getMetadataF(MediaMetadataRetriever retriever, int keyCode, float defaultValue) {
        try {
            return Float.parseFloat(retriever.extractMetadata(keyCode));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static int getMetadataI(MediaMetadataRetriever retriever, int keyCode, int defaultValue) {
        try {
            return Integer.parseInt(retriever.extractMetadata(keyCode));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static long getMetadataL(MediaMetadataRetriever retriever, int keyCode, long defaultValue) {
        try {
            return Long.parseLong(retriever.extractMetadata(keyCode));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Returns width and height as stored in metadata, with no rotation applied, or null if either
     * value is absent or unparsable.
     */
    public static Pair<Integer, Integer> getVideoAspect(String videoFileName) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoFileName);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new Pair<>(width, height);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // failures while releasing the retriever are ignored
            }
        }
    }

    /**
     * Extract video duration.
     *
     * @param fileName  the file name
     * @return  the duration in milli-seconds, -1 if unavailable.
     *
     * @deprecated Use {@link com.taobao.taopai.media.android.MediaMetadataSupport#getDurationMillis(String, long)}.
     */
    @Deprecated
    public static int getVideoDuration(String fileName) {
        // Casts the long to int; the -1 fallback passes through unchanged when the duration cannot
        // be read.
        return (int)MediaMetadataSupport.getDurationMillis(fileName, -1L);
    }

    /**
     * Creates missing parent folders, then writes a JPEG at quality 100. Returns true once
     * compress has been called, and false on any exception, including a path with no parent
     * folder.
     */
    public static boolean saveToFile(File saveFile, Bitmap bitmap) {
        FileOutputStream fos = null;
        File folder = saveFile.getParentFile();
        try {
            if (!folder.exists()) {
                // The mkdirs result is not checked; if the folder still is missing, the
                // FileOutputStream constructor throws and the method returns false.
                folder.mkdirs();
            }
            fos = new FileOutputStream(saveFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return true;
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    // Closed in finally so the stream is released on both outcomes; close failures
                    // are only logged and leave the result unchanged.
                    fos.close();
                } catch (IOException e) {
                    Log.w(TAG, "failed to close", e);
                }
            }
        }
        return false;
    }
}
