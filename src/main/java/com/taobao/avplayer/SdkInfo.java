package com.taobao.avplayer;

/** The video SDK's version, sent with its requests and told to its weex components. */
public final class SdkInfo {
    public static final String VERSION = "1.0.0";

    private SdkInfo() {
    }
}
