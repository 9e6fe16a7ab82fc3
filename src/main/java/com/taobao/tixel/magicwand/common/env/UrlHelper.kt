/*
 * Builds the H5 page URLs the app opens, choosing the host by build environment and the path
 * prefix by caller. buildFeedbackUrl parses its result back into a Uri so that extra query
 * parameters can be appended.
 */
package com.taobao.tixel.magicwand.common.env

import android.net.Uri
import android.text.TextUtils

class UrlHelper {

    companion object {
        @JvmStatic
        fun buildUrl(key: String): String = buildUrlWithPath(key, "")

        @JvmStatic
        fun getFeedbackUrl(): String = buildFeedbackUrl()

        fun getGoodsUrl(): String = buildUrl("/guangguang/goods.html?no_title=true&white_status_bar=true&ugcScene=QinPai" +
                "&isGuess=1&source=selfShop&single=1")

        fun buildFeedbackUrl(queryParams:Map<String,String>?=null):String{
            // The key already carries apptype, so any entries from queryParams are appended after
            // it as further encoded query parameters.
            val uriBuilder=Uri.parse(buildUrlWithPath("/feedback.html?apptype=qinpai_android", "/app/cupcake-fe/app-feedback-new"))
                .buildUpon()
            queryParams?.forEach {
                (key,value)->uriBuilder.appendQueryParameter(key,value)
            }
            return uriBuilder.build().toString()
        }

        @JvmStatic
        fun buildUrlWithPath(key: String, middlePath: String): String {
            // A null or empty middlePath falls back to the default native-H5 prefix.
            val _path = if (TextUtils.isEmpty(middlePath)) "/app/cupcake-fe/qinpai-native-h5" else middlePath
            return (if (EnvConfig.isRelease()) "https://market.m.mall.example" else "https://market.wapa.mall.example") + "${_path}${
            key}"
        }
    }

}
