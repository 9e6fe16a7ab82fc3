/*
 * Holds the temporary access key id, secret, security token and expiration parsed from the
 * credentials reply, each defaulting to an empty string.
 */
package com.taobao.tixel.magicwand.common.oss

import androidx.annotation.Keep

@Keep
class OssCredentials {
    var accessKeySecret: String = ""
    var securityToken: String = ""
    var expiration: String = ""
    var accessKeyId: String = ""

}
