package com.taobao.avplayer;

/** Told when a weex component of the video (the treasure box) goes away. */
public interface IctWXCmpUtilsCallback {
    void onTreasureDismiss();
}
