package com.taobao.tixel.pibusiness.videoedit;

import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Reads duration, size and rotation of a media file through MediaMetadataRetriever.
 */
public final class VideoMetadata {

    private static final String TAG = "VideoMetadata";

    /**
     * Duration, size and rotation of one video, as read from its metadata.
     */
    public static final class Metadata2 {
        public long durationUs;
        public int width;
        public int height;
        public int rotation;
    }

    private VideoMetadata() {
    }

    /**
     * Duration in milliseconds, 0 when it cannot be read.
     */
    public static long getVideoDuration(String path) {
        Metadata2 metadata = read(path);
        return metadata == null ? 0 : metadata.durationUs / 1000;
    }

    /**
     * Duration in microseconds, 0 when it cannot be read.
     */
    public static long readDurationUs(String path) {
        Metadata2 metadata = read(path);
        return metadata == null ? 0 : metadata.durationUs;
    }

    /**
     * Null when the file cannot be opened.
     */
    public static Metadata2 read(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Metadata2 metadata = new Metadata2();
            metadata.durationUs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            metadata.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadata.rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return metadata;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read " + path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
