/*
 * Generic mtop request. requestNet builds the call from the api, the version and the data map
 * serialised to JSON. onSuccess decodes the raw response bytes as UTF-8, hands the "data" object
 * to the parser, caches the parsed result and then passes it to the listener. Every failure
 * reaches the listener's onFail: an empty response, a missing or unparsable data object, or an
 * mtop error routed through MaterialErrorHandler. The cache type given to the constructor is what
 * a cached file is read back as, so it has to match T.
 */
package com.taobao.taopai.material.request.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A material request whose answer is read from the response's data object by a parser.
 */
public class JsonMaterialBusiness<T> extends BaseMaterialBusiness<T> {

    /** Reads the result from the response's data object; null means the data is unusable. */
    public interface Parser<T> {
        T parse(JSONObject data);
    }

    /**
     * Kept here because the base class's copy is private, and requestNet reads the timeouts from
     * it.
     */
    private final BaseMaterialParams mParams;
    private final String mApi;
    private final String mVersion;
    private final Map<String, Object> mData;
    private final String mCacheFilePath;
    /**
     * The class a cached JSON file is parsed into by parseCacheData.
     */
    private final Class<T> mCacheType;
    private final Parser<T> mParser;
    private final IMaterialRequestListener<T> mListener;
    private final String mUtKey;

    private RemoteBusiness mRemoteBusiness;

    public JsonMaterialBusiness(BaseMaterialParams params, String api, String version, Map<String, Object> data,
                                String cacheFilePath, Class<T> cacheType, Parser<T> parser,
                                String utKey, IMaterialRequestListener<T> listener) {
        super(params, listener);
        mParams = params;
        mApi = api;
        mVersion = version;
        mData = data;
        mCacheFilePath = cacheFilePath;
        mCacheType = cacheType;
        mParser = parser;
        mUtKey = utKey;
        mListener = listener;
    }

    @Override
    public void requestNet() {
        MtopRequest request = new MtopRequest();
        request.setApiName(mApi);
        request.setVersion(mVersion);
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setData(JSON.toJSONString(mData));
        // A new RemoteBusiness is built for each call and kept so that cancel can reach it. A
        // cancel before requestNet finds nothing and does nothing.
        mRemoteBusiness = RemoteBusiness.build(request);
        // The same timeout bounds both connecting and each socket read.
        mRemoteBusiness.setConnectionTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        mRemoteBusiness.setSocketTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        // Registering this object routes the mtop callbacks to onSuccess, onError and
        // onSystemError below.
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest();
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getCacheFilePath() {
        return mCacheFilePath;
    }

    @Override
    protected T parseCacheData(String content) {
        return JSON.parseObject(content, mCacheType);
    }

    @Override
    protected void handleCacheLoaded(T cache) {
        if (mListener != null) {
            mListener.onSuccess(cache);
        }
    }

    @Override
    protected String getUtRequestKey() {
        return mUtKey;
    }

    @Override
    public void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
        super.onSuccess(type, mtopResponse, baseOutDo, context);
        // Without a listener nothing is parsed or cached.
        if (mListener == null) {
            return;
        }
        if (mtopResponse == null || mtopResponse.getBytedata() == null) {
            mListener.onFail("success_response_null", "");
            return;
        }
        T result = null;
        try {
            // The body is parsed again from the raw bytes rather than taken from baseOutDo, so the
            // parser gets the untyped data object.
            JSONObject body = JSON.parseObject(new String(mtopResponse.getBytedata(), StandardCharsets.UTF_8));
            JSONObject data = body == null ? null : body.getJSONObject("data");
            if (data != null) {
                result = mParser.parse(data);
            }
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            mListener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse.toString());
            return;
        }
        // Only a non-null parsed result is written, so a failed response never replaces a good
        // cache file. The cache is written before the listener is called.
        saveCache(result);
        mListener.onSuccess(result);
    }

    @Override
    public void onError(int type, MtopResponse mtopResponse, Object context) {
        super.onError(type, mtopResponse, context);
        // With a null response the listener gets this default code and an empty message; otherwise
        // it gets the server's code and message.
        MaterialErrorHandler.handleError(mListener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSystemError(int type, MtopResponse mtopResponse, Object context) {
        super.onSystemError(type, mtopResponse, context);
        MaterialErrorHandler.handleError(mListener, mtopResponse, "system_error_response_null");
    }
}
