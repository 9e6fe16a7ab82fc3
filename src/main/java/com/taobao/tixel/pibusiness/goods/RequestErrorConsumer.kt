/*
 * Reports a failed item request by passing null to the callback, then logs the error message.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tao.log.TLog
import io.reactivex.functions.Consumer

internal class RequestErrorConsumer(private val callback: (GoodsListResponseData?) -> Unit) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback(null)
        TLog.loge("GoodListPresenter", "requestItems error " + throwable.message)
    }
}
