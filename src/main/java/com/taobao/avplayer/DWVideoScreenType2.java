package com.taobao.avplayer;

/**
 * Screen state of the video controller, telling apart the two sideways full-screen turns
 * (device rotated by 90 or by 270 degrees).
 */
public enum DWVideoScreenType2 {
    NORMAL,
    PORTRAIT_FULL_SCREEN,
    LANDSCAPE_FULL_SCREEN_90,
    LANDSCAPE_FULL_SCREEN_270
}
