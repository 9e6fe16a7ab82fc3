/*
 * Result of a finished upload with business result, file URL and metadata. Equality and hash cover
 * all three fields, and metadata compares by entries, so two separate maps holding the same pairs
 * are equal.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.Keep

/**
 * 任务结果
 */
@Keep
data class UploadTaskResult(
    var bizResult: String = "",
    var fileUrl: String = "",
    var metaInfo: Map<String, String> = mutableMapOf()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UploadTaskResult
            && bizResult == other.bizResult
            && fileUrl == other.fileUrl
            && metaInfo == other.metaInfo
        ) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = bizResult.hashCode()
        result = 31 * result + fileUrl.hashCode()
        result = 31 * result + metaInfo.hashCode()
        return result
    }

}
