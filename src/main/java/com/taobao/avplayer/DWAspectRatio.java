package com.taobao.avplayer;

/**
 * How a video fills its view: the whole frame inside the view, the view filled and cropped, or the
 * frame stretched to the view.
 */
public enum DWAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP,
    DW_FIT_X_Y
}
