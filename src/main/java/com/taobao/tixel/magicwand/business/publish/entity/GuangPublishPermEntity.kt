/*
 * Checks guang publish permission through the shared request flow. hasPerm in the response becomes
 * cached state 1 or 2, and a parse failure becomes 3. When dialogs are on, a refusal may also open
 * the noPermActionUrl page.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.navigation.Navigator

/**
 * 逛发布权限Entity
 *
 */

open class GuangPublishPermEntity : PublishPermEntity() {

    override val api: String
        get() = "mtop.alibaba.tspeditor.app.guang.publishPerm"

    override val cacheKeyPrefix: String
        get() = "publish_guang_"

    public override fun onResponse(context: Context, data: String, callback: (granted: Boolean) -> Unit) {
        // 1: 有权限，2: 无权限，3: 校验出错
        var state: Int
        var noPermActionUrl: String? = ""
        try {
            val obj = JSON.parseObject(data)
            // 是否有权限
            val hasPerm = obj.getBoolean("hasPerm")
            // A missing hasPerm is null here and throws, which the catch turns into state 3.
            if (hasPerm) {
                state = 1
            } else {
                state = 2
            }
            // 不满足情况下的跳转链接
            noPermActionUrl = obj.getString("noPermActionUrl")
        } catch (e: Throwable) {
            state = 3
        }
        saveCachedPermState(state)
        if (showDialog) {
            if (state == 1) {
                callback(true)
            } else {
                callback(false)
                // 跳转链接
                if (!TextUtils.isEmpty(noPermActionUrl)) {
                    // 直接打开授权页面
                    Navigator.openWebView(context, noPermActionUrl)
                }
            }
        }
    }

    public override fun onError(error: Throwable?) = Unit
}
