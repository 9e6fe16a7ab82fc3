package com.taobao.tao.image;

/** {@link IImageStrategySupport} under its short names, as the app implements it. */
public interface b {
    /** getConfigString(group, name, defaultValue). */
    String ae(String configGroup, String configName, String defaultValue);

    /** isSupportWebP(). */
    boolean azC();

    /** isNetworkSlow(). */
    boolean azD();
}
