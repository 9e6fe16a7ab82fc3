/*
 * Reads the duration, frame size and rotation of a media file at a path using Android's
 * MediaMetadataRetriever. Each call opens its own retriever and releases it in a finally block.
 * Each metadata field is parsed on its own and falls back to 0 when it is missing or cannot be
 * parsed, so callers see zeros rather than exceptions for absent keys. Durations are converted
 * from the retriever's milliseconds to microseconds.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.media.MediaMetadataRetriever;

import java.util.concurrent.TimeUnit;

public class VideoRetrieveUtil {


    /**
     * Returns null when setDataSource or anything else in the block throws, for example on an
     * unreadable path; a single absent field still yields 0 rather than null.
     */
    public static SimpleVideoInfo retrieveSimpleVideo(String path) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                SimpleVideoInfo info = new SimpleVideoInfo(
                        getVideoDuration(retriever),
                        getVideoWidth(retriever),
                        getVideoHeight(retriever),
                        getVideoRotation(retriever)
                );

                return info;
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reuses the video duration parser, because METADATA_KEY_DURATION applies to audio files as
     * well; returns 0 when the source cannot be opened or the key is missing.
     */
    public static long getAudioDuration(String path) {
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                duration = getVideoDuration(retriever);
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * The duration of the video at path, in microseconds, read as for audio. Returns 0 on any
     * failure.
     */
    public static long getVideoDuration(String path) {
        return getAudioDuration(path);
    }

    private static long getVideoDuration(MediaMetadataRetriever retriever) {
        long duration;
        // extractMetadata can return null, and Long.parseLong(null) throws NumberFormatException,
        // which is caught below. For example, "1500" ms becomes 1,500,000 µs.
        String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            duration = TimeUnit.MILLISECONDS.toMicros(Long.parseLong(s));
        } catch (Exception e) {
            duration = 0;
        }
        return duration;
    }

    private static int getVideoWidth(MediaMetadataRetriever retriever) {
        int width;
        String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            width = Integer.parseInt(s);
        } catch (Exception e) {
            width = 0;
        }

        return width;
    }

    private static int getVideoHeight(MediaMetadataRetriever retriever) {
        int height;
        String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            height = Integer.parseInt(s);
        } catch (Exception e) {
            height = 0;
        }

        return height;
    }

    private static int getVideoRotation(MediaMetadataRetriever retriever) {
        int rotation;
        // The rotation is returned as stored in the metadata, in degrees, and the width and height
        // read above are not swapped for it.
        String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            rotation = Integer.parseInt(s);
        } catch (Exception e) {
            rotation = 0;
        }

        return rotation;
    }


    /**
     * Immutable result holder with durations in microseconds; a failed field is 0 here rather than
     * absent.
     */
    public static class SimpleVideoInfo {
        public final long durationUs;
        public final int width;
        public final int height;
        public final int rotate;

        public SimpleVideoInfo(long durationUs, int width, int height, int rotate) {
            this.durationUs = durationUs;
            this.width = width;
            this.height = height;
            this.rotate = rotate;
        }
    }
}
