/*
 * RxJava error consumer that reports failure to the encoder callback with code -1 and then logs
 * the throwable under the "requestHuoShan1Text" label. If onError throws, the log call is skipped.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback;

import io.reactivex.functions.Consumer;

final class RequestHuoShan1ErrorHandler implements Consumer<Throwable> {
    final EncoderCallback callback;

    RequestHuoShan1ErrorHandler(EncoderCallback encoderCallback) {
        this.callback = encoderCallback;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onError(-1);
        TLog.loge("HuoShanTTSGenerator", "requestHuoShan1Text", throwable);
    }
}
