package com.taobao.tixel.pifoundation.bridge

/**
 * Hands tracking events to the delegate the business layer installs; events before that are
 * dropped.
 */
object Tracker2 {

    var delegate: UrlRouter? = null

    /**
     * page, arg1 and arg2 go to the delegate's dispatch in that order, with params.
     */
    fun track(page: String = "", arg1: String = "", arg2: String = "", params: Map<String, String> = emptyMap()) {
        delegate?.dispatch(page, arg1, arg2, params)
    }
}
