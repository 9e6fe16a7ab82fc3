package com.taobao.mediaplay.player;

/** How the video frame is fitted into the player view. */
public enum MediaAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP,
    DW_FIT_X_Y
}
