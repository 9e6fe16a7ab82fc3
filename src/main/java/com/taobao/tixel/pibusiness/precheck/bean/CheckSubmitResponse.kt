/*
 * Mutable response bean holding jobId and outerId, both defaulting to empty strings.
 */
package com.taobao.tixel.pibusiness.precheck.bean

import androidx.annotation.Keep

@Keep
open class CheckSubmitResponse {
    var jobId: String = ""
    var outerId: String = ""
}
