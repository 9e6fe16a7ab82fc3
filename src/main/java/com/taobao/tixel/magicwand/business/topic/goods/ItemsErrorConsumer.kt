/*
 * Turns a failed items request into a null callback result and logs the error message.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import com.taobao.tao.log.TLog
import io.reactivex.functions.Consumer

internal class ItemsErrorConsumer(private val callback: (data: GoodsListResponseData?) -> Unit) :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        callback(null)
        TLog.loge(
            "GoodListPresenter",
            "requestItems error " + t.message
        )
    }
}
