package com.taobao.tixel.gear.base.request

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

/**
 * A mapper which will convert Response<String> to String
 */
object ResponseDataMapper : Function<Response<String>, String> {

    /**
     * Keeps only the data payload; the other Response fields are dropped.
     */
    override fun apply(t: Response<String>): String {
        return t.data
    }
}
