/*
 * Metadata helpers over the platform MediaMetadataRetriever. The path forms open a new retriever
 * on each call and release it before returning, so reading several values opens the file several
 * times. The retriever forms read from a retriever the caller opened and owns, and they leave it
 * open. A missing or unparsable value gives the default, or 0 when no default is given.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads media metadata (sizes, duration, rotation) and key frames of local files.
 */
public class MediaMetadataSupport {

    public static String get(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any RuntimeException from opening or reading, such as a path the platform cannot
            // open, gives null; the finally block releases the retriever either way.
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public static int getInteger(MediaMetadataRetriever retriever, int key) {
        return getInteger(retriever, key, 0);
    }

    public static int getInteger(MediaMetadataRetriever retriever, int key, int defaultValue) {
        try {
            String value = retriever.extractMetadata(key);
            // The text is trimmed before parsing. A non-number throws NumberFormatException, which
            // is a RuntimeException, so "1920" gives 1920 and "n/a" gives the default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLong(MediaMetadataRetriever retriever, int key) {
        return getLong(retriever, key, 0);
    }

    public static long getLong(MediaMetadataRetriever retriever, int key, long defaultValue) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private static long getLong(String path, int key, long defaultValue) {
        String value = get(path, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Same parsing as the retriever form, but applied to the string that get returned;
            // null there means the key was missing or the file could not be read.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getDurationMillis(String path) {
        return getDurationMillis(path, 0);
    }

    public static long getDurationMillis(String path, long defaultValue) {
        return getLong(path, MediaMetadataRetriever.METADATA_KEY_DURATION, defaultValue);
    }

    /**
     * Duration of the file the retriever has open; it opens sourcePath first when it has none.
     */
    public static long getDurationMillis(MediaMetadataRetriever retriever, String sourcePath) {
        String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Only when the retriever gave no value and a path is given is the path opened, on this
        // same retriever, which stays open afterwards.
        if (value == null && sourcePath != null) {
            try {
                retriever.setDataSource(sourcePath);
                value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (RuntimeException e) {
                return 0;
            }
        }
        try {
            // A missing or unparsable duration gives 0; this form takes no default.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getWidth(String path) {
        return getWidth(path, 0);
    }

    public static int getWidth(String path, int defaultValue) {
        return (int) getLong(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, defaultValue);
    }

    public static int getHeight(String path) {
        return getHeight(path, 0);
    }

    public static int getHeight(String path, int defaultValue) {
        return (int) getLong(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, defaultValue);
    }

    /**
     * The key frame at or before timeUs, scaled so its longer side is at most maxSize.
     */
    public static Bitmap getKeyFrame(String path, long timeUs, int maxSize) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            // A missing frame is returned as null, and a maxSize of 0 or less keeps the frame at
            // its decoded size.
            if (frame == null || maxSize <= 0) {
                return frame;
            }
            int longer = Math.max(frame.getWidth(), frame.getHeight());
            if (longer <= maxSize) {
                return frame;
            }
            // Both sides are scaled by the same factor and rounded: a 1920x1080 frame with maxSize
            // 960 gives a scale of 0.5 and a 960x540 bitmap.
            float scale = maxSize / (float) longer;
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                    Math.round(frame.getHeight() * scale), true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Errors from release are swallowed, so they cannot replace the result or exception of the
     * caller's try block.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
