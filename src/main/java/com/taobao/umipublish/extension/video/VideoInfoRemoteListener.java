/*
 * Converts an MTOP response into VideoInfoCallback results. Both error callbacks log the response
 * and report failure with its retMsg, or an empty suffix when the response is null. onSuccess
 * takes video_url from the first element of the "resources" array in the data JSON.
 */
package com.taobao.umipublish.extension.video;

import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频信息远程监听类
 */
final class VideoInfoRemoteListener implements IRemoteBaseListener {

    final VideoInfoFetcher.VideoInfoCallback callback;

    final String videoId;

    VideoInfoRemoteListener(VideoInfoFetcher.VideoInfoCallback callback, String videoId) {
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        Log.e("VideoCoverInfoModel", "onError " + (mtopResponse != null ? mtopResponse.toString() : ""));
        callback.onFail(videoId, " error " + (mtopResponse != null ? mtopResponse.getRetMsg() : ""));
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        JSONObject videoIdInfo = null;
        try {
            // Missing keys make org.json throw, and a null response throws too; both are caught
            // below and reported as "json error". Example:
            // {"resources":[{"video_url":"a"},{"video_url":"b"}]} yields "a", while an empty array
            // yields "json convert error".
            videoIdInfo = mtopResponse.getDataJsonObject();
            JSONArray resultArray = videoIdInfo.getJSONArray("resources");
            if (resultArray != null && resultArray.length() > 0) {
                JSONObject object = resultArray.getJSONObject(0);
                String url = object.getString("video_url");
                callback.onSuccess(videoId, url);
            } else {
                callback.onFail(videoId, "json convert error ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(videoId, "json error ");
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        Log.e("VideoCoverInfoModel", "onSystemError " + (mtopResponse != null ? mtopResponse.toString() : ""));
        callback.onFail(videoId, "system error " + (mtopResponse != null ? mtopResponse.getRetMsg() : ""));
    }
}
