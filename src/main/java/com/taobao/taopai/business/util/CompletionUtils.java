package com.taobao.taopai.business.util;

import android.media.MediaMetadataRetriever;

import com.taobao.taopai.business.record.model.VideoInfo;

/**
 * Fills in what a flow's start parameters leave out.
 */
public class CompletionUtils {

    /**
     * @return the video at {@code path} with its duration, size and rotation read from the file;
     * those stay 0 when the file can't be read
     */
    public static VideoInfo CompletionVideoInfo(String path) {
        VideoInfo info = new VideoInfo(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.setDuration(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            info.setWidth((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.setHeight((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.setRotation((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
        } catch (RuntimeException e) {
            // not a readable video: the sizes stay 0
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        return info;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
