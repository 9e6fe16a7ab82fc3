package com.alibaba.ut.abtest.config;

/**
 * Access point for the A/B test SDK's runtime switches. Configuration is synchronized on demand or
 * on a repeating background timer.
 */
public interface ConfigService {

    /**
     * 同步配置
     */
    void syncConfig();

    /**
     * SDK是否开启
     *
     * @return true表示开启，false表示不开启
     */
    boolean isSdkEnabled();

    /**
     * 判断导航是否开启
     *
     * @return true表示开启，false表示不开启
     */
    boolean isNavEnabled();

    /**
     * 判断CDN下载是否开启
     *
     * @return true表示开启，false表示不开启
     */
    boolean isCdnEnabled();

    /**
     * 判断导航URL是否要被忽略
     */
    boolean isNavIgnored(String url);

    /**
     * 开启间隔同步配置
     */
    void startIntervalSyncConfig();

    /**
     * 停止间隔同步配置
     */
    void stopIntervalSyncConfig();

}
