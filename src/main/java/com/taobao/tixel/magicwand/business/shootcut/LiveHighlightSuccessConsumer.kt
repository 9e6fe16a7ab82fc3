/*
 * Forwards a successful highlight result to the callback; the error consumer uses the same
 * callback type and passes null.
 */
package com.taobao.tixel.magicwand.business.shootcut

import io.reactivex.functions.Consumer

internal class LiveHighlightSuccessConsumer(private val callback: (LiveHighlight?) -> Unit) : Consumer<LiveHighlight> {
    override fun accept(t: LiveHighlight) {
        onHighlight(t)
    }

    fun onHighlight(responseData: LiveHighlight) {
        callback(responseData)
    }
}
