/*
 * Reads a video's duration, size, rotation and a single frame through MediaMetadataRetriever. Each
 * public method sets the path as data source, reads, and releases the retriever in a finally
 * block. Any exception is printed and turned into null or 0. The private parse helpers convert
 * metadata strings to numbers and return 0 when a key is missing or not numeric, so one absent
 * field never fails the whole lookup. Durations come out in microseconds, converted from the
 * millisecond metadata value.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.common.utils.BitmapUtil;

import java.util.concurrent.TimeUnit;

/**
 * All lookups open their own MediaMetadataRetriever and release it after each read, failed or not.
 */
public class VideoUtils {

    /**
     * Immutable snapshot of one video's metadata; any field the container lacks holds 0 rather
     * than being absent.
     */
    public static class VideoInfo {
        public final long durationUs;
        public final int width;
        public final int height;

        /**
         * Rotation in degrees as reported by METADATA_KEY_VIDEO_ROTATION, 0 when the key is
         * missing.
         */
        public final int rotate;

        public VideoInfo(long durationUs, int width, int height, int rotate) {
            this.durationUs = durationUs;
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }
    }

    /**
     * Returns null only when creating the retriever, setDataSource or release throws, for example
     * for an unreadable path. Missing individual fields still yield a VideoInfo with zeros in
     * them.
     */
    public static VideoInfo getVideoInfo(String videoPath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                VideoInfo videoInfo = new VideoInfo(
                        parseDuration(mediaMetadataRetriever),
                        parseWidth(mediaMetadataRetriever),
                        parseHeight(mediaMetadataRetriever),
                        parseRotation(mediaMetadataRetriever)
                );

                return videoInfo;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 both on failure and when the duration key is missing, so callers cannot tell the
     * two apart.
     */
    public static long getVideoDurationUs(String videoPath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                long duration = parseDuration(mediaMetadataRetriever);
                return duration;
            } finally {
                mediaMetadataRetriever.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The metadata value is a millisecond string: "1500" becomes 1_500_000 µs. A null or
     * non-numeric value makes parseLong throw, and the catch turns that into 0.
     */
    private static long parseDuration(MediaMetadataRetriever retriever) {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return TimeUnit.MILLISECONDS.toMicros(Long.parseLong(duration));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Width in pixels as stored in the container, not adjusted for rotation; 0 when missing or
     * unparsable.
     */
    private static int parseWidth(MediaMetadataRetriever retriever) {
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            return Integer.parseInt(width);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Height in pixels, unadjusted for rotation; 0 when missing or unparsable.
     */
    private static int parseHeight(MediaMetadataRetriever retriever) {
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            return Integer.parseInt(height);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same fallback as the size parsers: a null rotation string parses to an exception and yields
     * 0.
     */
    private static int parseRotation(MediaMetadataRetriever retriever) {
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            return Integer.parseInt(rotation);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns picPath once saveBitmapToFile returns without throwing. Returns null for empty
     * arguments or any exception. getFrameAtTime() with no argument lets the retriever choose the
     * frame position.
     */
    public static String extractFrame(String videoPath, String picPath) {
        if(TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(picPath)) return null;

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                Bitmap bitmap = retriever.getFrameAtTime();
                BitmapUtil.saveBitmapToFile(bitmap, picPath);
                return picPath;
            } finally {
                retriever.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result is in microseconds, exactly like getVideoDurationUs, since both go through
     * parseDuration.
     */
    public static long getVideoDuration(String videoPath){
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                long duration = parseDuration(retriever);
                return duration;
            } finally {
                retriever.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
