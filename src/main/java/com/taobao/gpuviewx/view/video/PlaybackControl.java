package com.taobao.gpuviewx.view.video;

/**
 * 实现此接口可接收到播放时间戳回调。
 */
public interface PlaybackControl {

    /**
     * 播放时间戳回调。
     * @param timestamp 播放时间戳
     */
    void onControlled(long timestamp) ;

    /**
     * 播放重置回调
     * @param timestamp 播放时间戳的初始值
     */
    void onReset(long timestamp) ;
}
