/*
 * Checks the permission to publish to Guang by reading a hasPerm flag and an optional
 * noPermActionUrl from the response. The result is cached through setPerm. When shouldAction is
 * true, the caller gets the outcome, and a refusal that carries a URL opens that page in a web
 * view.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper

/**
 * 发现权限实体类
 */
open class GuangBasePermEntity : AbstractPublishPermEntity() {

    companion object {
        @Transient
        @Volatile
        var ipChange: IpChange? = null
    }

    override fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("8e25c8c8", *arrayOf(this, context, data, callback))
            return
        }

        // Stays 3 when parsing throws. An absent hasPerm comes back as null and fails as the if
        // condition, so it lands in the catch too.
        var permType = 3

        var actionUrl: String? = null

        try {
            val jsonObject = JSON.parseObject(data)
            val hasPerm = jsonObject.getBoolean("hasPerm")
            permType = if (hasPerm) {
                1
            } else {
                2
            }
            //获取可能的跳转链接

            actionUrl = jsonObject.getString("noPermActionUrl")
        } catch (e: Throwable) {
            //ignore
            actionUrl = ""
        }

        setPerm(permType)

        //是否需要执行跳转动作
        if (shouldAction) {
            if (permType == 1) {
                callback(true)
            } else {
                callback(false)
                // Navigation happens only for a refusal with a non-empty URL, after the callback.
                // A parse failure clears the URL, so it never navigates.
                if (!TextUtils.isEmpty(actionUrl)) {
                    NavigateHelper.toWebViewActivity(context, actionUrl)
                }
            }
        }
    }

    override fun getPermKey(): String {
        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("c6283f80", *arrayOf(this)) as String
        }
        return "publish_guang_"
    }

    override fun getApi(): String {

        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("67b7a95", *arrayOf(this)) as String
        }

        return "mtop.alibaba.tspeditor.app.guang.publishPerm"
    }

    override fun onHandleError(throwable: Throwable?) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("3557e38d", *arrayOf<Any?>(this, throwable))
        }
    }
}
