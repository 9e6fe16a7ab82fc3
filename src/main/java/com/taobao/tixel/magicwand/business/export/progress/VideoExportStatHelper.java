/*
 * Sends statistics through UTHelper about export results, publish results and the exported video's
 * metadata. The metadata is read with MediaMetadataRetriever inside a Task. Any failure while
 * reading it yields an empty map, and statVideoInfo then sends no event.
 */
package com.taobao.tixel.magicwand.business.export.progress;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.thread.task.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoExportStatHelper {
    public static void statExportComplete(boolean isSuccess) {
        Map<String, String> param = new HashMap<>();
        param.put("is_success", isSuccess ? "1" : "0");
        UTHelper.statControlClick("", param);
    }

    public static void statVideoInfo(String videoPath) {
        // The metadata read is wrapped in a Task and started, rather than run directly in this
        // method.
        Task.fromRunnable(() -> {
            Map<String, String> map = createVideoInfoParam(videoPath, "export");
            if (!map.isEmpty()) {
                UTHelper.statTechEvent("speakingtech", "videoinfo", map);
            }
        }).start();
    }

    public static void statPublish(String contentId) {
        Map<String, String> param = new HashMap<>();
        // result is "1" only for a non-empty id; content_id is put even when the id is null, which
        // HashMap allows.
        param.put("result", !TextUtils.isEmpty(contentId) ? "1" : "0");
        param.put("content_id", contentId);
        UTHelper.statControlClick("", param);
    }

    public static Map<String, String> createVideoInfoParam(String videoPath, String videoStage) {
        Map<String, String> map;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            long duration = MediaMetadataSupport.getLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            int videoWidth = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoHeight = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int bitrate = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            map = new HashMap<>();
            map.put("video_width", String.valueOf(videoWidth));
            map.put("video_height", String.valueOf(videoHeight));
            map.put("video_bitrate", String.valueOf(bitrate));
            map.put("video_duration", String.valueOf(duration));
            map.put("video_stage", videoStage);
        } catch (Exception exception) {
            // Any failure, such as setDataSource on a path it cannot open, yields an immutable
            // empty map, so callers must not add entries to it.
            map = Collections.emptyMap();
        } finally {
            // The retriever is released on success and on failure, and any error from release is
            // swallowed so it cannot replace the result.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }
}
