package com.taobao.tixel.pimarvel.common;

/**
 * Told the width and height of a media file once they have been read.
 */
public interface IResolutionInitCallBack {

    void onVideoResolutionInit(int width, int height);
}
