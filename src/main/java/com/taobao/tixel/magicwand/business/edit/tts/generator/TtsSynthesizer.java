/*
 * Contract for synthesizing from three strings and reporting the outcome through an
 * EncoderCallback.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback;

public interface TtsSynthesizer {
    void synthesize(String first, String second, String third, EncoderCallback encoderCallback);
}
