/*
 * Gathers facts about the video or images the user works on and broadcasts them as JSON strings
 * through LocalBroadcastManager, under the public action and extra-key constants. A single
 * process-wide instance holds one VideoCollectInfo. A video session starts with one of the
 * initVideoInfo overloads (recording or import), which reset the record; later calls refine path,
 * duration and cut range, and sendVideoInfo then serialises the collected fields. Most steps catch
 * and drop exceptions, so a failed step leaves earlier values in place without notice.
 */
package com.taobao.taopai.business.flares;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.flares.image.ImageCollectInfo;
import com.taobao.taopai.business.flares.video.VideoCollectInfo;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.List;

// 信息统计
public class InfoCollect {
    public static final String ACTION_REPORT_IMG = "action_report_img";
    public static final String KEY_REPORT_IMG = "key_report_img";
    public static final String ACTION_REPORT_VIDEO = "action_report_video";
    public static final String KEY_REPORT_VIDEO = "key_report_video";
    
    private VideoCollectInfo mVideoCollectInfo;
    private ImageCollectInfo mImageCollectInfo;
    
    private InfoCollect() {
        mVideoCollectInfo = new VideoCollectInfo();
        mImageCollectInfo = new ImageCollectInfo();
    }
    
    /**
     * The nested holder class is initialised by the JVM on first access, giving one lazily created
     * instance without explicit locking.
     */
    public static InfoCollect getInstance(){
        return InfoCollect.Holder.instance;
    }
    
    /**
     * Only record-path fields are set here; origin fields keep whatever reset leaves. The document
     * duration is multiplied by 1000, and the cut duration starts equal to the whole video.
     */
    public void initVideoInfo(Project project,String path) {
        try {
            mVideoCollectInfo.reset();
            mVideoCollectInfo.mType = "record";
            mVideoCollectInfo.mPath = path;
            mVideoCollectInfo.mDuration = project.getDocument().getDuration() * 1000.f;
            mVideoCollectInfo.mCutInfo.mDuration = mVideoCollectInfo.mDuration;
        } catch (Exception ignore) {
        }
    }
    
    /**
     * A null origin returns before reset, so the previous session's data stays intact.
     */
    public void initVideoInfo(VideoInfo origin) {
        if (null == origin) {
            return;
        }
        try {
            mVideoCollectInfo.reset();
            mVideoCollectInfo.mType = "import";
            mVideoCollectInfo.mOriginPath = origin.getPath();
            mVideoCollectInfo.mOriginDuration = origin.getDuration();
            mVideoCollectInfo.mOriginStart = origin.inPoint;
        } catch (Exception ignore) {
        }
    }
    
    public void updateVideoInfo(Project project) {
        try {
		    // Assumes the first child of the document element's first child is a VideoTrack; if
		    // the cast or lookup fails, the exception is swallowed before any field changes.
		    mVideoCollectInfo.mPath = ((VideoTrack)project.getDocument().getDocumentElement().getFirstChild().getFirstChild()).getPath();
            mVideoCollectInfo.mDuration = project.getDocument().getDuration() * 1000.f;
            mVideoCollectInfo.mCutInfo.mDuration = mVideoCollectInfo.mDuration;
        } catch (Exception ignore) {
        }
    }
    
    /**
     * Unlike the other update methods, exceptions from here propagate to the caller.
     */
    public void updateVideoCutInfo(long start,long duration) {
        mVideoCollectInfo.mCutInfo.update(start,duration);
    }

    public void apply() {
        mVideoCollectInfo.mCutInfo.applyInfo();
    }

    public void sendVideoInfo(Context context) {
        try {
            JSONObject videoJO = new JSONObject();
            videoJO.put("origin_path",mVideoCollectInfo.mOriginPath);
            // Numbers are truncated to long and sent as strings, e.g. 1234.9 becomes "1234".
            videoJO.put("origin_duration",String.valueOf((long)mVideoCollectInfo.mOriginDuration));
            videoJO.put("origin_start",String.valueOf((long)mVideoCollectInfo.mOriginStart));
            videoJO.put("path",mVideoCollectInfo.mPath);
            videoJO.put("duration",String.valueOf((long)mVideoCollectInfo.mDuration));
            // Cut times are relative to the imported segment, so the origin start is added, e.g.
            // origin start 2000, cut start 500, cut duration 3000 give startTime 2500 and endTime
            // 5500.
            videoJO.put("startTime",String.valueOf((long)(mVideoCollectInfo.mCutInfo.mStartTime+mVideoCollectInfo.mOriginStart)));
            videoJO.put("endTime",String.valueOf((long)(mVideoCollectInfo.mCutInfo.mStartTime+mVideoCollectInfo.mOriginStart+mVideoCollectInfo.mCutInfo.mDuration)));
            videoJO.put("type",mVideoCollectInfo.mType);
            Intent intent = new Intent();
            intent.setAction(ACTION_REPORT_VIDEO);
            intent.putExtra(KEY_REPORT_VIDEO,videoJO.toJSONString());
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            // Failures are logged and nothing is broadcast.
            Log.e("InfoCollect", "sendVideoInfo", e);
        }
    }

    public void sendImageInfo(Context context,List<MediaImage> images) {
        // A null or empty list sends nothing; a list holding only nulls still broadcasts an empty
        // JSON array.
        if (null != images && images.size() > 0) {
            try {
                JSONArray imagesJA = new JSONArray();
                for (MediaImage image : images) {
                    if (null == image) {
                        continue;
                    }
                    JSONObject imageJO = new JSONObject();
                    imageJO.put("path", image.getPath());
                    // Width and height are boxed as Long so the JSON carries numbers, unlike the
                    // string-valued video fields.
                    imageJO.put("width",Long.valueOf(image.getWidth()));
                    imageJO.put("height",Long.valueOf(image.getHeight()));
                    imagesJA.add(imageJO);
                }
                Intent intent = new Intent();
                intent.setAction(ACTION_REPORT_IMG);
                intent.putExtra(KEY_REPORT_IMG,imagesJA.toJSONString());
                final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e("InfoCollect", "sendImageInfo", e);
            }
        }
    }

    private static final class Holder {
        private static InfoCollect instance = new InfoCollect();
    }
}
