/*
 * Callbacks for encoder start, finish with file path and microsecond duration, and error codes.
 */
package com.taobao.tixel.magicwand.common.audio.aac;

public interface EncoderCallback {
    void onStart();

    void onEncodeFinished(String filePath, long durationUs);

    void onError(int reason);
}
