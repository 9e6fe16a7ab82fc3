package com.taobao.tao.image;

/**
 * What the image URL strategy needs to know from the app: WebP decoding, a slow network, and config
 * values.
 */
public interface IImageStrategySupport {
    boolean isSupportWebP();

    boolean isNetworkSlow();

    String getConfigString(String configGroup, String configName, String defaultValue);
}
