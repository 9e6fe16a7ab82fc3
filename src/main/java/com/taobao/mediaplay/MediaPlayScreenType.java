package com.taobao.mediaplay;

/**
 * How the media player view is shown, as reported to screen-change listeners: in place, or
 * filling the screen upright or sideways.
 */
public enum MediaPlayScreenType {
    NORMAL,
    PORTRAIT_FULL_SCREEN,
    LANDSCAPE_FULL_SCREEN
}
