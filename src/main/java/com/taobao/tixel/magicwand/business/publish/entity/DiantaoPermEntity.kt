/*
 * Checks the permission to publish to Diantao, gated by a remote switch from OrangeHelper before
 * the shared request flow runs. The server field diantaoPermit is mapped to the stored permission
 * code. Because the init block turns off shouldAction, the result is only cached and the request
 * callback is not called on a server response.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.common.orange.OrangeHelper

/**
 * 发布点淘权限实体类
 */
class DiantaoPermEntity : AbstractPublishPermEntity() {

    companion object {
        @Transient
        @Volatile
        var ipChange: IpChange? = null
    }

    /**
     * With needLogin false, a missing session just ends the request; with shouldAction false, no
     * loading dialog is shown.
     */
    init {
        shouldAction = false
        needLogin = false
    }

    override fun request(context: Context, callback: (Boolean) -> Unit) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("b3280eb8", *arrayOf(this, context, callback))
            return
        }

        // When the switch is off, the caller gets false at once and the cache is not consulted.
        if (!OrangeHelper.enablePublishDiantao()) {
            callback.invoke(false);
            return;
        }

        super.request(context, callback);
    }

    override fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("8e25c8c8", *arrayOf(this, context, data, callback))
            return
        }

        // Codes are 1 for permitted, 2 for refused, and 3, which is kept when parsing throws.
        // "True" lowercases to "true" and gives 1, as does "1"; a missing field becomes "" and
        // gives 2.
        var permType = 3
        try {
            val jsonObject = JSON.parseObject(data)
            val diantaoPermit = jsonObject["diantaoPermit"]?.toString() ?: ""
            val lowerCase = diantaoPermit.toLowerCase()
            if (TextUtils.equals(lowerCase, "true") || TextUtils.equals(diantaoPermit, "1")) {
                permType = 1
            } else {
                permType = 2
            }
        } catch (e: Throwable) {
            //ignore
        }

        setPerm(permType)

        //是否需要执行实际动作
        if (shouldAction) {
            callback(permType == 1)
        }
    }

    override fun getPermKey(): String {
        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("c6283f80", *arrayOf(this)) as String
        }
        return "publish_daintao_"
    }

    override fun getApi(): String {

        if (ipChange is IpChange) {
            return ipChange?.`ipc$dispatch`("67b7a95", *arrayOf(this)) as String
        }

        return "mtop.taobao.livexadmin.qinpai.permit"
    }

    override fun onHandleError(throwable: Throwable?) {

        if (ipChange is IpChange) {
            ipChange?.`ipc$dispatch`("3557e38d", *arrayOf<Any?>(this, throwable))
        }
    }
}
