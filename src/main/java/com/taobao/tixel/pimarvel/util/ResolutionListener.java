package com.taobao.tixel.pimarvel.util;

/**
 * Callback carrying a video's width w and height h.
 */
public interface ResolutionListener
{
    void onVideoResolutionInit(int w, int h);
}
