/*
 * Mutable request beans kept by @Keep: string fields describing a submission, plus nested
 * AlgoFunction and ExtraInput types linked through AlgoFunction's extraInput property.
 */
package com.taobao.tixel.magicwand.business.precheck.bean

import androidx.annotation.Keep

@Keep
open class CheckSubmitRequestParams {
    var fileId: String? = "" // 文件ID
    /**
     * Non-nullable, unlike its sibling fields, and defaults to "qinpai".
     */
    var bizLine: String = "qinpai"
    var mediaType: String? = ""
    var functions: String? = ""

    @Keep
    open class AlgoFunction {
        var code: String? = "" //元能力编码
        private var extraInput: ExtraInput? = null

        fun getExtraInput(): ExtraInput? {
            return extraInput
        }

        fun setExtraInput(extraInput: ExtraInput?) {
            this.extraInput = extraInput
        }
    }

    @Keep
    open class ExtraInput {
        var fileIdentity: String? = "" // 文件ID

    }


}
