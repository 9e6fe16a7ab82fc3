/*
 * RxJava error handler for the final-URL request: it logs the throwable's message under the
 * downloader's tag, then calls the callback with the code 2 and an empty string.
 */
package com.taobao.tixel.magicwand.common.network.live;

import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class FinalUrlErrorConsumer<T> implements Consumer<Throwable> {
    final Function2 callback;

    FinalUrlErrorConsumer(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable error) {
        BusinessLog.Companion.loge("LiveRemoteRangeDownloador", "requestFinalUrl response error [" + error.getMessage() + "]");
        this.callback.invoke(Integer.valueOf(2), "");
    }
}
