/*
 * Template for a material request. execute chooses between the local cache and the network.
 * Subclasses supply the cache path, the parsing, the delivery and the actual call; the mtop
 * callbacks here only log. mStartTime is set just before requestNet and feeds the duration logged
 * in onSuccess, so a cache hit logs no timing. An overriding callback keeps this logging only if
 * it calls super.
 */
package com.taobao.taopai.material.request.base;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.utils.file.FileUtil;

import java.io.File;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One request of the material center. With params.useCache a response cached in
 * getCacheFilePath() is served instead of a call, as long as it is younger than params.cacheTime
 * (0: any age); successful responses are cached by the subclass through saveCache.
 */
public abstract class BaseMaterialBusiness<T> implements IRemoteBaseListener {

    private static final String TAG = "MaterialBusiness";

    private final BaseMaterialParams mBaseParams;

    private final IBaseMaterialListener mBaseListener;

    private long mStartTime;

    public BaseMaterialBusiness(BaseMaterialParams params, IBaseMaterialListener listener) {
        mBaseParams = params;
        mBaseListener = listener;
    }

    /**
     * Serves the cache when allowed and present, else asks the server.
     */
    public void execute() {
        // When params is null the cache is skipped entirely. This guard also protects loadCache,
        // which reads the cache time from params.
        if (mBaseParams != null && mBaseParams.isUseCache()) {
            T cache = loadCache();
            if (cache != null) {
                Log.d(TAG, getUtRequestKey() + " from cache");
                // A cache hit is delivered synchronously on the caller's thread, before execute
                // returns and without any network call.
                handleCacheLoaded(cache);
                return;
            }
        }
        mStartTime = System.currentTimeMillis();
        requestNet();
    }

    public abstract void requestNet();

    public abstract void cancel();

    /** null when the response is never cached */
    protected abstract String getCacheFilePath();

    protected abstract T parseCacheData(String content);

    protected abstract void handleCacheLoaded(T cache);

    protected abstract String getUtRequestKey();

    private T loadCache() {
        String path = getCacheFilePath();
        // A subclass that returns null here never reads or writes a cache file.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        long maxAge = mBaseParams.getCacheTime();
        // Age is measured from the file's last modification. For example, with a cacheTime of
        // 60000 a file written 61 s ago is skipped and a fresh request is made.
        if (maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge) {
            return null;
        }
        String content = FileUtil.readFromFile(path);
        if (content == null) {
            return null;
        }
        try {
            return parseCacheData(content);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad cache " + path, e);
            return null;
        }
    }

    protected void saveCache(Object data) {
        String path = getCacheFilePath();
        if (path == null || data == null) {
            return;
        }
        // The result is stored as fastjson text, and parseCacheData must be able to read that text
        // back into T.
        FileUtil.writeToFile(path, JSON.toJSONString(data));
    }

    @Override
    public void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
        Log.d(TAG, getUtRequestKey() + " succeeded in " + (System.currentTimeMillis() - mStartTime) + "ms");
    }

    @Override
    public void onError(int type, MtopResponse mtopResponse, Object context) {
        Log.w(TAG, getUtRequestKey() + " failed: " + (mtopResponse == null ? "" : mtopResponse.getRetCode()));
    }

    @Override
    public void onSystemError(int type, MtopResponse mtopResponse, Object context) {
        Log.w(TAG, getUtRequestKey() + " system error: " + (mtopResponse == null ? "" : mtopResponse.getRetCode()));
    }
}
