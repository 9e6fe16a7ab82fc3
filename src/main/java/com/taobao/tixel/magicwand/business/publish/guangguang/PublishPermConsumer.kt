/*
 * Handles a successful publish-permission result: it clears PublishHandler's in-flight flag,
 * caches the result per user, tells the caller whether permission was granted, and opens the
 * no-permission web page when a URL is present. Each result also records a tracking event and a
 * debug log.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.content.Context
import android.text.TextUtils

import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.LogUtil

import io.reactivex.functions.Consumer

class PublishPermConsumer(private val userId:String,
                          private val callback:(Boolean)->Unit,
                          private val context: Context): Consumer<PublishPerm> {

    override fun accept(t: PublishPerm) {
        PublishHandler.guangRequestting=false
        // permState 1 means granted and 2 means denied; PublishPermErrorConsumer stores 3 for a
        // failed request.
        t.permState =if(t.hasPerm)1 else 2
        // The key includes the user id, so each user gets one cached entry and a later result for
        // that user overwrites it.
        PublishHandler.guangPermMap["publish_guang_$userId"] = t
        if(t.hasPerm) {
            callback(true)
        }else{
            callback(false)
            // Only a denied result with a non-empty action URL navigates; a denial without a URL
            // just reports false.
            if (!TextUtils.isEmpty(t.noPermActionUrl)) {
                NavigateHelper.toWebViewActivity(context,t.noPermActionUrl)
            }
        }
        UTHelper.statControlClick("common_api", "api", "guang_perm_request", mutableMapOf("perm" to if(t.hasPerm)"1" else "0"))
        LogUtil.logd("PublishHandler","requestGuangguangPerm result:$t")
    }
}
