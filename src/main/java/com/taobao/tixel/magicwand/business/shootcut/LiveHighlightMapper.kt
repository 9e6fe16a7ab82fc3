/*
 * Unwraps a highlight report response to its data payload for the success consumer.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.common.network.request.Response
import io.reactivex.functions.Function

internal object LiveHighlightMapper : Function<Response<LiveHighlight>, LiveHighlight> {
    override fun apply(t: Response<LiveHighlight>): LiveHighlight {
        return t.data
    }

}
