/*
 * Error value for failed uploads carrying code, subcode and info. The hand-written equals and
 * hashCode use all three fields, and toString prints them as labelled pairs.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.Keep

/**
 * 任务错误信息
 */
@Keep
data class UploadTaskError(
    val code: String = "",
    val subcode: String = "",
    val info: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UploadTaskError
            && code == other.code
            && subcode == other.subcode
            && info == other.info
        ) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        // Same scheme as a generated data class: code hash times 31 plus subcode hash, then that
        // times 31 plus info hash.
        result = 31 * result + subcode.hashCode()
        result = 31 * result + info.hashCode()
        return result
    }

    override fun toString(): String {
        return "code:$code subcode:$subcode info:$info"
    }

}
