/*
 * Wraps MediaMetadataRetriever so failures turn into defaults. Methods that take a retriever leave
 * it open for the caller. Methods that take a path create their own retriever, set the data source
 * and release it in finally through release, which swallows errors. Numeric values are strings
 * that are trimmed and then parsed.
 */
package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Reads media metadata through MediaMetadataRetriever. Missing or unreadable values come back as
 * the default (0 unless given), never as an exception.
 */
public class MediaMetadataSupport {

    /**
     * Same as the three-argument form with 0 as the default.
     */
    public static int getInteger(MediaMetadataRetriever retriever, int key) {
        return getInteger(retriever, key, 0);
    }

    public static int getInteger(MediaMetadataRetriever retriever, int key, int defaultValue) {
        try {
            // extractMetadata returns null for a key the file lacks; TextUtils.isEmpty covers both
            // null and "".
            String value = retriever.extractMetadata(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            // trim lets padded text such as " 1920" parse; non-numeric text throws
            // NumberFormatException, which is caught and gives the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(MediaMetadataRetriever retriever, int key, long defaultValue) {
        try {
            String value = retriever.extractMetadata(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The raw value for key, or null. */
    public static String get(String path, int key) {
        // A fresh retriever per call; finally releases it even after the return value has been
        // computed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * A failing setDataSource gives 0, the same as a missing or unparsable value.
     */
    private static int getInteger(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return getInteger(retriever, key, 0);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Sets the data source on the caller's retriever and leaves releasing it to the caller. Gives
     * 0 when the file can't be opened or has no duration.
     */
    public static long getDurationMillis(MediaMetadataRetriever retriever, String path) {
        try {
            retriever.setDataSource(path);
            return getLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The path form owns its retriever, so the try/finally releases it.
     */
    public static long getDurationMillis(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getDurationMillis(retriever, path);
        } finally {
            release(retriever);
        }
    }

    /** Width as stored, before any rotation. */
    public static int getWidth(String path) {
        return getInteger(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getHeight(String path) {
        return getInteger(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /**
     * The frame nearest timeUs, scaled down so that its longer side is at most maxSize (when
     * maxSize is positive); null when none can be read.
     */
    public static Bitmap getKeyFrame(String path, long timeUs, int maxSize) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST_SYNC takes the sync frame nearest timeUs, which can differ from the
            // exact frame at that time.
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || maxSize <= 0) {
                return frame;
            }
            int longer = Math.max(frame.getWidth(), frame.getHeight());
            if (longer <= maxSize) {
                return frame;
            }
            // For example, 1920x1080 with maxSize 480: the longer side is 1920 and scale is 0.25,
            // giving 480x270. Math.max(1, ...) keeps a very thin side from rounding to 0, which
            // createScaledBitmap rejects.
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself; recycling only a different object
            // avoids recycling the bitmap being returned.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Swallowing errors here keeps a failing release from replacing the method's result or hiding
     * an earlier exception.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
