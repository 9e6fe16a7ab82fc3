/*
 * Receives the rotation-corrected size measured by Session.initMediaResolution.
 */
package com.taobao.tixel.magicwand.business.base;

/**
 * 媒体分辨率信息初始化回调
 */
public interface IResolutionInitCallBack {
    void onVideoResolutionInit(int width, int height);
}
