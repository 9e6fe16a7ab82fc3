/*
 * Mutable request bean whose string fields default to empty except bizLine, which defaults to
 * "qinpai"; the nested ExtraInput and AlgoFunction classes hold its sub-objects.
 */
package com.taobao.tixel.pibusiness.precheck.bean

import androidx.annotation.Keep

@Keep
open class CheckSubmitRequestParams {
    var fileId: String? = ""
    var bizLine: String = "qinpai"
    var mediaType: String? = ""
    var functions: String? = ""

    @Keep
    open class ExtraInput {
        var fileIdentity: String? = ""
    }

    @Keep
    open class AlgoFunction {
        var code: String? = ""
        var extraInput: ExtraInput? = null
    }
}
