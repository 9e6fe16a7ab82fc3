/*
 * RxJava error consumer that logs a failed sticker list request, with its throwable, under the
 * MaterialRequest's tag and does nothing else.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import com.taobao.tao.log.TLog;

final
class RequestErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final MaterialRequest presenter;

    RequestErrorConsumer(MaterialRequest presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Throwable throwable) {
        TLog.loge(presenter.getTAG(), "requestGoodStickerList fail", throwable);
    }
}
