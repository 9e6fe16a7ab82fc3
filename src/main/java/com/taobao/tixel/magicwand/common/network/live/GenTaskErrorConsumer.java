/*
 * RxJava error handler for the task-generation request: it logs the error, then calls the
 * three-argument callback with false, an empty string and a readable message.
 */
package com.taobao.tixel.magicwand.common.network.live;

import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function3;

final class GenTaskErrorConsumer<T> implements Consumer<Throwable> {
    final Function3 callback;

    GenTaskErrorConsumer(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable error) {
        BusinessLog.Companion.loge("LiveRemoteRangeDownloador", "requestGenTask response error [" + error.getMessage() + "]");
        // If getMessage() returns null, string concatenation writes the text "null" into both the
        // log line and this message.
        this.callback.invoke(Boolean.valueOf(false), "", "download error [" + error.getMessage() + "]");
    }
}
