package com.taobao.avplayer;

/**
 * How the video view is shown: in its place in the page, or filling the screen upright or sideways.
 */
public enum DWVideoScreenType {
    NORMAL,
    PORTRAIT_FULL_SCREEN,
    LANDSCAPE_FULL_SCREEN
}
