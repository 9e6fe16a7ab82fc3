/*
 * Holds the bucket, endpoint and credentials returned by the credentials request, with empty
 * defaults.
 */
package com.taobao.tixel.magicwand.common.oss

import androidx.annotation.Keep

@Keep
class OssResponseData {

    var bucket: String = ""
    var endpoint: String = ""
    var credentials: OssCredentials = OssCredentials()
}
