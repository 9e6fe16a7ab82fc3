/*
 * Per-key OSS state. state moves from 0 to INIT while credentials load and then to READY once oss
 * is built, and objectKey records the key of the latest upload.
 */
package com.taobao.tixel.magicwand.common.oss

import com.alibaba.sdk.android.oss.OSS

class OssEntry {
    var state = 0
    var key: String? = null
    var responseData :OssResponseData?=null
    var oss: OSS? =null
    var objectKey: String = ""
    companion object {
        const val INIT = 1
        const val READY = 2
    }
}
