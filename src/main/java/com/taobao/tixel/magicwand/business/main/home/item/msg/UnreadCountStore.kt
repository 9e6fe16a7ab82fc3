package com.taobao.tixel.magicwand.business.main.home.item.msg

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

/**
 * Unread message count shown on the message tab. A new count is broadcast locally as
 * "action.msg.unread.count.change" with the extra "count".
 */
object UnreadCountStore {

    @Volatile
    private var unreadCount = 0

    @JvmStatic
    fun getUnreadCount(): Int = unreadCount

    /**
     * The message entry is shown only when the configured show strategy is set.
     */
    @JvmStatic
    fun isUnreadSupported(): Boolean = QinpaiConfig.getMsgShowStrategy() > 0

    @JvmStatic
    fun requestUnreadCount() {
        if (!isUnreadSupported()) {
            return
        }
        MtopRequest2(JSONObject(), DefaultResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.msg.unread.count", "1.0")
            .needLogin()
            .toSingle()
            .subscribe({ response ->
                val data = JSON.parseObject(response.data)
                updateUnreadCount(data?.getIntValue("count") ?: 0)
            }, { throwable -> throwable.printStackTrace() })
    }

    @JvmStatic
    fun updateUnreadCount(count: Int) {
        unreadCount = count
        val intent = Intent("action.msg.unread.count.change")
        intent.putExtra("count", count)
        LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(intent)
    }
}
