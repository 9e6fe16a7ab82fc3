/*
 * RxJava error consumer for a failed text request. It reports code -1 to the EncoderListener, then
 * logs the throwable under the tags HuoShanTTSGenerator and requestHuoShan1Text.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.common.audio.EncoderListener;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;

@Metadata
final class HuoShanTextErrorHandler<T> implements Consumer<Throwable>
{
    final EncoderListener callback;

    HuoShanTextErrorHandler(EncoderListener listener)
    {
        this.callback = listener;
    }

    @Override
    public final void accept(Throwable throwable)
    {
        // Every failure maps to the same -1 code; the throwable itself reaches only the log.
        callback.onError(-1);
        TLog.loge("HuoShanTTSGenerator", "requestHuoShan1Text", throwable);
    }
}
