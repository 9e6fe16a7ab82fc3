/*
 * Response bean holding jobId and outerId, both non-null and empty by default.
 */
package com.taobao.tixel.magicwand.business.precheck.bean

import androidx.annotation.Keep

@Keep
open class CheckSubmitResponse {
    var jobId: String = ""
    var outerId: String = ""
}
