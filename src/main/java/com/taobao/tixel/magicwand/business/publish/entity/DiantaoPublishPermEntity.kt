/*
 * Checks Diantao publish permission: a config switch gates the shared request flow, and a
 * diantaoPermit of "true" (any case) or "1" caches state 1, any other value caches 2, and a parse
 * failure caches 3.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import java.util.Locale

/**
 * 点淘发布权限Entity
 *
 */

class DiantaoPublishPermEntity : PublishPermEntity() {
    public override fun requestPerm(context: Context, callback: (Boolean) -> Unit) {
        // The switch is checked before the session, the cache or the network, so a disabled switch
        // always answers false.
        if (!QinpaiConfig.isPublishDiantaoEnabled()) {
            callback(false)
            return
        }
        super.requestPerm(context, callback)
    }

    override val api: String
        get() = "mtop.taobao.livexadmin.qinpai.permit"

    override val cacheKeyPrefix: String
        get() = "publish_daintao_"

    public override fun onResponse(context: Context, data: String, callback: (granted: Boolean) -> Unit) {
        // 1: 有权限，2: 无权限，3: 校验出错
        var state = 3
        try {
            val obj = JSON.parseObject(data)
            var valueStr = obj["diantaoPermit"]?.toString() ?: ""
            valueStr = valueStr.lowercase(Locale.getDefault())
            // 不同返回形式判断
            val hasPerm = TextUtils.equals(valueStr, "true")
                    || TextUtils.equals(valueStr, "1")
            if (hasPerm) {
                state = 1
            } else {
                state = 2
            }
        } catch (e: Throwable) {
            state = 3
        }
        saveCachedPermState(state)
        // init clears showDialog, so by default the state is only cached and this callback is not
        // called.
        if (showDialog) {
            callback(state == 1)
        }
    }

    public override fun onError(error: Throwable?) {
    }

    /**
     * No loading dialog and no login prompt are shown; an invalid session just returns.
     */
    init {
        showDialog = false
        needLogin = false
    }
}
