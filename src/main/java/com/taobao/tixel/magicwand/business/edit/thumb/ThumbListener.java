/*
 * Callback contract for ThumbCache requests: onThumbReady fires per extracted frame, onThumbCached
 * fires once the result is stored.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;

/**
 * 1、请求时间范围内帧：如果缓存存在，立即回调；否则，启动切帧，边缓存边回调
*/
public interface ThumbListener {

    /**
     *  存在缓存或切帧完成时回调
     */
    void onThumbCached(ThumbResult frames);

    /**
     * frame is the newest frame and id its extractor index, while frames holds everything gathered
     * so far.
     */
    void onThumbReady(ThumbResult frames, ThumbFrame frame, int id);
}
