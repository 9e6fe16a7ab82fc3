/*
 * Reads a video's pixel width or height from its metadata with a MediaMetadataRetriever that is
 * created and released per call, so asking for both dimensions opens the file twice.
 */
package com.taobao.tixel.pimarvel.util;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoSizeUtil {
    private static int getHeight(MediaMetadataRetriever media, String videoPath) {
        media.setDataSource(videoPath);
        return getInteger(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public static int getHeight(String videoPath) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            return getHeight(media, videoPath);
        } finally {
            media.release();
        }
    }

    public static int getInteger(MediaMetadataRetriever mediaMetadataRetriever, int key) {
        // Integer.parseInt throws NumberFormatException when extractMetadata returns null for a
        // missing key.
        return Integer.parseInt(mediaMetadataRetriever.extractMetadata(key));
    }


    private static int getWidth(MediaMetadataRetriever media, String videoPath) {
        media.setDataSource(videoPath);
        return getInteger(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getWidth(String videoPath) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            return getWidth(media, videoPath);
        } finally {
            media.release();
        }
    }

}
