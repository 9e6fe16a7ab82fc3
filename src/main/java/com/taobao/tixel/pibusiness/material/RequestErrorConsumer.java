/*
 * Logs a failed requestGoodStickerList call with TLog, under the owning request's tag and with the
 * throwable. It takes no other action.
 */
package com.taobao.tixel.pibusiness.material;

import com.taobao.tao.log.TLog;

import io.reactivex.functions.Consumer;

/**
 * requestGoodStickerList 请求异常时记录日志的 Consumer
 */
final class RequestErrorConsumer<T> implements Consumer<Throwable> {

    final MaterialRequest owner;

    RequestErrorConsumer(MaterialRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Throwable throwable) {
        TLog.loge(owner.getTAG(), "requestGoodStickerList fail", throwable);
    }

}
