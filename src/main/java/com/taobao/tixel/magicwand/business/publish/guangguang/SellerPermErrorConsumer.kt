/*
 * Failure path for the seller-permission check: it logs the message, reports status 3 to the
 * callback as the parse-error paths do, and records a failed check_guess tracking event.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.LogUtil

import io.reactivex.functions.Consumer

class SellerPermErrorConsumer(private val callback: (Int) -> Unit):Consumer<Throwable>{

    override fun accept(t: Throwable) {
        LogUtil.loge("PublishHandler", "checkGuessSellerPerm error:"+t.message)
        callback(3)
        UTHelper.statControlClick("api", "publish", "check_guess", mutableMapOf("ret" to "false", "data" to t.message))
    }
}
