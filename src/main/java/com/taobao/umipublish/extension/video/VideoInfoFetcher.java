/*
 * Looks up a playable URL for a video id with an MTOP GET request to the cloud video query API,
 * sending the session and ecode flags. VideoInfoRemoteListener parses the response and reports to
 * the callback. A null or empty id fails at once on the caller's thread and sends no request.
 */
package com.taobao.umipublish.extension.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * 视频信息查询模块
 */
public class VideoInfoFetcher {

    public interface VideoInfoCallback {
        void onFail(String videoId, String errorMsg);

        void onSuccess(String videoId, String videoUrl);
    }

    public static void queryVideoInfo(String videoId, @NonNull VideoInfoCallback videoInfoCallback) {
        if (TextUtils.isEmpty(videoId)) {
            videoInfoCallback.onFail(videoId, "videoId is empty");
            return;
        }
        VideoQueryRequest req = new VideoQueryRequest();
        req.API_NAME = "mtop.taobao.cloudvideo.video.query";
        req.NEED_ECODE = true;
        req.NEED_SESSION = true;
        req.videoId = videoId;
        //请求数据
        MtopBusiness.build(Mtop.instance(null), req)
                .registerListener(new VideoInfoRemoteListener(videoInfoCallback, videoId))
                .reqMethod(MethodEnum.GET)
                .startRequest();

    }


    /**
     * Its public fields make up the MTOP request: API_NAME and VERSION select the API, the two
     * NEED_ flags control session and ecode handling, and videoId is the query parameter.
     */
    private static class VideoQueryRequest implements IMTOPDataObject {
        public String API_NAME;
        public String VERSION = "3.0";
        public boolean NEED_ECODE;
        public boolean NEED_SESSION;
        public String videoId = null;
    }
}
