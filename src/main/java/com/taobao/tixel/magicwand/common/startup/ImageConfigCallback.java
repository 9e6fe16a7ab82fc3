/*
 * Answers the image library's configuration queries from a flag fixed at construction and from the
 * current network speed.
 */
package com.taobao.tixel.magicwand.common.startup;

import anet.channel.monitor.NetworkSpeed;

class ImageConfigCallback implements com.taobao.tao.image.b {
    final ImageLoaderInitializer owner;
    final boolean decodeEnabled;

    ImageConfigCallback(ImageLoaderInitializer owner, boolean decodeEnabled) {
        this.owner = owner;
        this.decodeEnabled = decodeEnabled;
    }

    @Override
    public String ae(String originUrl, String token, String extraSuffix) {
        // Ignores originUrl and token and returns extraSuffix unchanged, null included.
        return extraSuffix;
    }

    // Pexode 是否支持 webp 解码
    @Override
    public boolean azC() {
        return decodeEnabled;
    }

    // 当前网络是否为慢速
    @Override
    public boolean azD() {
        // Evaluated on every call rather than fixed at construction, unlike the decode flag above.
        return anetwork.channel.monitor.b.oB() == NetworkSpeed.Slow;
    }
}
