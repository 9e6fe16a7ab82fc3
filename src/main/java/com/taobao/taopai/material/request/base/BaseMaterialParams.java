/*
 * Shared base for the material request parameter classes. Its field initializers read the biz
 * line, biz scene and client version from MaterialCenter when each instance is built. They run
 * before a subclass constructor body, so a subclass that assigns bizLine replaces that default. It
 * also holds cache settings and a request timeout, and only cacheTime is validated.
 */
package com.taobao.taopai.material.request.base;

import com.taobao.taopai.material.MaterialCenter;

/**
 * 基本类
 */
public abstract class BaseMaterialParams {

    /**
     * 缓存时长
     */
    public long cacheTime;

    /**
     * 设置业务方线别,业务方设置自己的biz_line
     */
    public String bizLine = MaterialCenter.getBizLine();

    /**
     * 业务场景
     */
    public String bizScene = MaterialCenter.getBizScene();

    /**
     * 客户端素材版本
     */
    public int clientVersion = MaterialCenter.getClientVersion();

    /**
     * 请求超时时长(毫秒)
     */
    public int requestOutTimeMs = 10000;

    /**
     * 指定是否是需要缓存，默认为 true
     */
    public boolean useCache = true;


    /**
     * 判断是否需要缓存
     * @return                          boolean
     */
    public boolean isUseCache() {
        return useCache;
    }


    /**
     * 设置是否需要缓存操作
     * @param useCache                  是否需要缓存操作
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    /**
     * requestOutTimeMs defaults to 10000 ms, that is 10 seconds; it has no setter, so it changes
     * only through the public field.
     */
    public int getRequestOutTimeMs() {
        return requestOutTimeMs;
    }


    /**
     * 获取缓存时长
     * @return                      cacheTime时长
     */
    public long getCacheTime() {
        return cacheTime;
    }


    /**
     * 设置cacheTime时长
     * @param cacheTime             cacheTime时长
     */
    public void setCacheTime(long cacheTime) {
        // Rejects zero and negatives, so setCacheTime(0) throws, even though the field itself
        // starts at 0 until it is set.
        if (cacheTime <= 0) {
            throw new IllegalArgumentException("cacheTime must be > 0");
        }
        this.cacheTime = cacheTime;
    }
}
