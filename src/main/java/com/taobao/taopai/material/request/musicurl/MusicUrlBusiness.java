/*
 * Fetches the playable URL details of one music item through an asynchronous remote request and
 * hands the resulting MusicItemBean to an IMusicUrlListener. requestNet copies the params into a
 * MusicUrlRequest, registers this object as the callback and starts the request. One of the three
 * callbacks then reports either data or a failure to the listener. On success the data is also
 * saved as a cache file named after the music id, and a cached copy, when loaded, is passed to the
 * listener the same way.
 */
package com.taobao.taopai.material.request.musicurl;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * description : 获取音乐真实播放url
 */
public class MusicUrlBusiness extends BaseMaterialBusiness<MusicItemBean> {

    private static final String TAG = "MusicUrl";
    /**
     * Kept as well as being passed to super, because requestNet and getCacheFilePath both read
     * from it, including the id that names the cache file.
     */
    private MusicUrlParams mParams;
    private IMusicUrlListener mListener;

    /**
     * Null until requestNet runs, so calling cancel before any request does nothing; it is
     * replaced on each requestNet call.
     */
    private RemoteBusiness mRemoteBusiness;

    public MusicUrlBusiness(MusicUrlParams params, IMusicUrlListener listener) {
        super(params, listener);

        mParams = params;
        mListener = listener;
    }

    @Override
    protected void handleCacheLoaded(MusicItemBean cache) {
        // With no listener the cached result is dropped and nothing else happens.
        if (mListener != null) {
            mListener.onSuccess(cache);
        }
    }

    @Override
    public void requestNet() {
        /*
         *  构造请求业务参数信息
         */
        MusicUrlRequest musicUrlRequest = new MusicUrlRequest();
        // All request fields are set before RemoteBusiness.build, which receives the finished
        // request object.
        musicUrlRequest.setBizLine(mParams.getBizLine());
        musicUrlRequest.setBizScene(mParams.getBizScene());
        musicUrlRequest.setClientVer(mParams.getClientVersion());
        musicUrlRequest.setId(mParams.getId());
        musicUrlRequest.setVendorType(mParams.getVendorType());

        /*
         * 构造请求对象
         */
        mRemoteBusiness = RemoteBusiness.build(musicUrlRequest);
        // A single value from the params serves as both the connection timeout and the socket
        // timeout.
        mRemoteBusiness.setConnectionTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        mRemoteBusiness.setSocketTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        /*
         * 注册回调对象
         */
        mRemoteBusiness.registeListener(this);
        /*
         * 发送异步请求，MusicUrlResponse 业务请求结果
         */
        mRemoteBusiness.startRequest(MusicUrlResponse.class);
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        // The base handler runs first, and then the listener is told, with a tag that tells system
        // errors apart from business errors.
        super.onSystemError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(mListener, mtopResponse, "system_error_response_null");
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(mListener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        if (mListener == null) {
            return;
        }
        // Failures are checked in order: a null response, then a body of the wrong type, then a
        // body without data, each reported once through onFail.
        if (mtopResponse == null) {
            mListener.onFail("success_response_null", "");
            return;
        }
        if (baseOutDo instanceof MusicUrlResponse) {
            MusicUrlResponse response = (MusicUrlResponse) baseOutDo;
            if (response.getData() != null) {
                // Data is saved to the cache before the listener is notified, so a later load for
                // the same id can be served from the file.
                saveCache(response.getData());
                mListener.onSuccess(response.getData());
            } else {
                mListener.onFail(mtopResponse.getRetCode(), "getData is null");
            }
        } else {
            mListener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse.toString());
        }
    }

    @Override
    protected String getCacheFilePath() {
        // Each id gets its own file; for example, id "123" maps to the material cache directory
        // plus "music_url_123".
        return PathConfig.getMaterialResponseCachePath() + "music_url_" + mParams.getId();
    }

    @Override
    protected MusicItemBean parseCacheData(String str) {
        // Turns the cached JSON text back into a MusicItemBean for handleCacheLoaded.
        return JSON.parseObject(str, MusicItemBean.class);
    }

    @Override
    protected String getUtRequestKey() {
        // Key that identifies this request type in tracking.
        return "music_url";
    }
}
