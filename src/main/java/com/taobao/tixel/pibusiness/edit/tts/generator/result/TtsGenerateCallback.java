package com.taobao.tixel.pibusiness.edit.tts.generator.result;

import kotlin.coroutines.Continuation;

import com.taobao.tixel.pibusiness.common.audio.EncoderListener;

/**
 * Bridges encoder callbacks to a suspended coroutine. The awaiting code receives false on any
 * encoder error and true once the file is saved.
 */
public final class TtsGenerateCallback implements EncoderListener {
    final Continuation continuation;

    final TtsGenerateTask generator;

    TtsGenerateCallback(Continuation continuation, TtsGenerateTask generator) {
        this.continuation = continuation;
        this.generator = generator;
    }

    @Override
    public void onEncodeStart() {

    }

    @Override
    public void onError(int code) {
        Continuation continuation = this.continuation;
        Boolean valueOf = Boolean.valueOf(false);
        // a successful kotlin.Result is handed over from Java as the bare value
        continuation.resumeWith(valueOf);
    }

    @Override
    public void onFileSaved(String path, long durationUs) {
        // The duration must be set before the result is stored and the coroutine resumed, so that
        // both see the final value.
        generator.getTtsResult().setDurationUs(durationUs);
        generator.getDataCenter().appendToList("TTSResultList", generator.getTtsResult());
        Continuation continuation = this.continuation;
        Boolean valueOf = Boolean.valueOf(true);
        // a successful kotlin.Result is handed over from Java as the bare value
        continuation.resumeWith(valueOf);
    }
}
