package com.taobao.avplayer.playercontrol.goodslist;

/** Told when the goods list is closed, and whether the video then plays on. */
public interface IDWGoodsListCallback {
    void closeViewEvent(boolean resumePlay);
}
