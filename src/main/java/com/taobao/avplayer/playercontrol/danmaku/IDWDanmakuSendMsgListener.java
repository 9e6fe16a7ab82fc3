package com.taobao.avplayer.playercontrol.danmaku;

/** Told of each message the server took, so that it can be shown over the video. */
public interface IDWDanmakuSendMsgListener {
    void sendMsg(String msg);
}
