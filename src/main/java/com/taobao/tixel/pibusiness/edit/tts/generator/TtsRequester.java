/*
 * Single-method contract for requesting text with a named voice, with results reported through an
 * EncoderListener.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import com.taobao.tixel.pibusiness.common.audio.EncoderListener;

import kotlin.Metadata;

@Metadata
public interface TtsRequester
{
    void request(String voiceName, String text, String extra, EncoderListener callback);
}
