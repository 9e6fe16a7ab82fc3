/*
 * Reads duration, video size, numeric metadata and scaled frames through MediaMetadataRetriever.
 * The retriever comes from either a file path or a MediaSource routed through MediaInterop. Each
 * method that creates a retriever releases it in a finally block. Numeric values are parsed from
 * the retriever's strings, so a missing key becomes a parse exception. Methods with a default turn
 * these exceptions into that default, and the rest let them propagate.
 */
package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.media.MediaMarker;

import java.io.IOException;

public class MediaMetadataUtils
{
    private static int getVideoWidth(MediaMetadataRetriever retriever)
    {
        return getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    /**
     * The marker is cast to MediaSource, so any other MediaMarker throws ClassCastException.
     * extractLongOrDefault turns that into the default.
     */
    public static long extractLong(MediaMarker source, int key) throws IOException
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaInterop.setRetrieverSource(retriever, (MediaSource)source);
            return getLong(retriever, key);
        } finally {
            retriever.release();
        }
    }

    public static long extractLongOrDefault(MediaMarker source, int key, long defaultValue)
    {
        try {
            return extractLong(source, key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getSourceDurationMillis(MediaMarker source, long defaultValue)
    {
        return extractLongOrDefault(source, MediaMetadataRetriever.METADATA_KEY_DURATION, defaultValue);
    }

    private static int getVideoHeight(MediaMetadataRetriever retriever)
    {
        return getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public static String get(String file, int id) throws IOException
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            return retriever.extractMetadata(id);
        } finally {
            retriever.release();
        }
    }

    public static long getDurationMillis(MediaMetadataRetriever retriever)
    {
        return getLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static long getDurationMillis(
        MediaMetadataRetriever retriever,
        String file
    ) {
        retriever.setDataSource(file);
        return getDurationMillis(retriever);
    }

    /**
     * Any Throwable, checked or not, is rethrown unchanged through sneakyThrow even though no
     * checked exception is declared. The "throw" in front only satisfies the compiler, because
     * sneakyThrow never returns.
     */
    public static long getDurationMillis(
        String file
    ) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                return getDurationMillis(retriever, file);
            } finally {
                retriever.release();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static long getDurationMillis(String file, long def)
    {
        // Only Exception is caught, so Errors from the retriever still propagate.
        try {
            return getDurationMillis(file);
        } catch (Exception e) {
            return def;
        }
    }

    private static int getHeight(
        MediaMetadataRetriever retriever,
        String file
    ) {
        retriever.setDataSource(file);
        return getVideoHeight(retriever);
    }

    public static int getHeight(String file) throws IOException
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getHeight(retriever, file);
        } finally {
            retriever.release();
        }
    }

    public static int getInteger(MediaMetadataRetriever retriever, int id)
    {
        // The retriever returns metadata as text, so a missing key reaches Integer.parseInt and
        // throws. The three-argument overload catches that case.
        return Integer.parseInt(retriever.extractMetadata(id));
    }

    public static int getInteger(
        MediaMetadataRetriever retriever,
        int id,
        int def
    ) {
        try {
            return getInteger(retriever, id);
        } catch (Throwable e) {
            return def;
        }
    }

    public static Bitmap getKeyFrame(
        String input,
        long positionMillis,
        int maxHeight
    ) throws IOException {
        return getKeyFrame(input, positionMillis, maxHeight, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    public static Bitmap getKeyFrame(
        String input,
        long positionMillis,
        int maxHeight,
        int option
    ) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(input);
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1500000. A null frame is
            // passed through without scaling.
            Bitmap frame = retriever.getFrameAtTime(positionMillis * 1000L, option);
            return frame == null ? null : scaleBitmap(frame, maxHeight);
        } finally {
            retriever.release();
        }
    }

    public static long getLong(MediaMetadataRetriever retriever, int id)
    {
        return Long.parseLong(retriever.extractMetadata(id));
    }

    private static int getWidth(
        MediaMetadataRetriever retriever,
        String file
    ) {
        retriever.setDataSource(file);
        return getVideoWidth(retriever);
    }

    public static int getWidth(String file) throws IOException
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return getWidth(retriever, file);
        } finally {
            retriever.release();
        }
    }

    public static Bitmap scaleBitmap(Bitmap frame, int maxHeight)
    {
        // Despite its name, maxHeight caps the longer side. Zero or negative disables scaling.
        // Example: 1920x1080 with 720 gives a ratio of 0.375 and a 720x405 bitmap.
        if (maxHeight <= 0) {
            return frame;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();

        int maxLength = Math.max(width, height);
        if (maxLength <= maxHeight) {
            return frame;
        }
        float ratio = maxHeight * 1f / maxLength;
        return Bitmap.createScaledBitmap(
            frame,
            Math.round(width * ratio),
            Math.round(height * ratio),
            true
        );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
