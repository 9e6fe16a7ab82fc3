/*
 * Groups string keys for share parameters and integer data-type codes as compile-time constants
 * reachable without an instance.
 */
package com.taobao.tixel.magicwand.business.share

class ShareConstant {
    companion object {
        const val KEY_SHARE_FROM = "share_from"
        const val KEY_PATH = "path"
        const val KEY_BIZ_NAME = "biz_name"
        const val KEY_URL = "share_url"
        const val KEY_IS_LOADING = "isloading"

        /**
         * Text, URL and picture codes are distinct powers of two.
         */
        const val VALUE_DATA_TYPE_TEXT = 1
        const val VALUE_DATA_TYPE_URL = 2
        const val VALUE_DATA_TYPE_PIC = 4
    }
}
