/*
 * Reads a local video's width, height, duration and rotation on a background thread and builds a
 * VideoInfo from them. doInBackground takes its arguments by position, runs doCreateVideoInfo, and
 * turns any failure into a null result. doCreateVideoInfo first tries to open the file path and
 * falls back to the MediaStore content URI for videoId. It also sorts the video into a ratio type,
 * which depends on the aspect ratio and the rotation.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPVideoUtil;

import java.io.File;
import java.io.IOException;

public class GetLocalVideoInfo extends AsyncTask<Object, Void, VideoInfo> {

    private final static String TAG = "TrackMetadata1";

    /**
     * Returns null when the path is not readable, when the width or height is not positive, or
     * when the file is empty. Parse failures throw, and doInBackground catches them.
     */
    private VideoInfo doCreateVideoInfo(String path, Context context, String videoId) throws IOException {
        if (!TPVideoUtil.videoIsReadable(path)) {
            return null;
        }
        long fileLen = new File(path).length();
        VideoInfo videoInfo_ = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(path)) {
                try {
                    mediaMetadataRetriever.setDataSource(path);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(videoId)) {
                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(videoId).build();
                        // If opening by path fails and videoId is empty, the retriever is never
                        // given a source. The reads that follow then fail.
                        mediaMetadataRetriever.setDataSource(context, uri);
                    }
                }
            } else if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoId)) {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(videoId).build();
                mediaMetadataRetriever.setDataSource(context, uri);
            }

            String widthtxt = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String widthheight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // extractMetadata returns strings, and a missing value makes these parses throw. The
            // finally block still releases the retriever.
            int w = Integer.parseInt(widthtxt);
            int h = Integer.parseInt(widthheight);
            long duration = Long.parseLong(durationStr);
            int videoRatioType = -1;

            // The value read with key 24 is parsed as rotate. Below, rotate swaps ratio types 1
            // and 4 when it is 90 or 270.
            String rotationStr = mediaMetadataRetriever.extractMetadata(24);
            int rotate = Integer.parseInt(rotationStr);

            if (w > 0 && h > 0) {
                double ratio = (double) w * 1D / h;
                // Each match allows a tolerance of 0.023. For example, 1080x1920 gives 0.5625,
                // which is type 1, or type 4 when rotated 90 or 270. A 1440x1080 video gives
                // 1.333, which matches nothing and stays -1.
                if (Math.abs(ratio - 1D) < 0.023) {// 1:1
                    videoRatioType = 2;
                } else if (Math.abs(ratio - 0.5625) < 0.023) {// 9:16
                    if (rotate == 90 || rotate == 270) {
                        videoRatioType = 4;
                    } else {
                        videoRatioType = 1;
                    }
                } else if (Math.abs(ratio - 1.7777777777777777D) < 0.023) {// 16:9
                    if (rotate == 90 || rotate == 270) {
                        videoRatioType = 1;
                    } else {
                        videoRatioType = 4;
                    }
                } else {
                    videoRatioType = -1;
                }

            } else {
                Log.fw(TAG, "Local video with size=%dx%d not support", w, h);
                return null;
            }

            if (new File(path).length() == 0) {
                return null;
            }

            VideoInfo videoInfo = new VideoInfo(path);

            /**
             * @fixme 时间戳应当是文件创建的时间
             */
            videoInfo.setTime(0);

            videoInfo.setDuration(duration);
            videoInfo.setWidth(w);
            videoInfo.setHeight(h);
            videoInfo.setRatioType(videoRatioType);
            videoInfo.setRotation(rotate);

            // 视频id
            if (!TextUtils.isEmpty(videoId)) {
                // The id must be numeric. Otherwise parseLong throws, and the whole result becomes
                // null.
                videoInfo.videoId = Long.parseLong(videoId);
            }
            videoInfo_ = videoInfo;
        } finally {
            mediaMetadataRetriever.release();
        }
        return videoInfo_;
    }

    @Override
    protected VideoInfo doInBackground(Object... params) {
        // Expects params in this order: path String, Context, videoId String. A wrong type throws
        // ClassCastException here, which is outside the try.
        String mSelectedVideo = (String) params[0];
        Context context = (Context) params[1];
        String videoId = (String) params[2];

        VideoInfo videoInfo = null;
        try {
            videoInfo = doCreateVideoInfo(mSelectedVideo, context, videoId);
        } catch (Throwable error) {
            Log.e(TAG, "", error);
        }
        return videoInfo;
    }
}
