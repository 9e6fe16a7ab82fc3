/*
 * Permission check against the guang publish API, cached under the publish_guang_ prefix.
 * handleResponse parses the reply into a state, stores it through the base cache, and, when
 * dialogs are shown, reports the result and may open a web page for users without permission.
 */
package com.taobao.tixel.pibusiness.publish.entity

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import java.util.HashMap

internal open class GuangPublishPermEntity : PermissionEntity() {
    public override fun getCachePrefix(): String {
        return "publish_guang_"
    }

    override fun getApi(): String {
        return "mtop.alibaba.tspeditor.app.guang.publishPerm"
    }

    /**
     * Reports the failure message, if any, as a custom page event under permission/error.
     */
    override fun onError(throwable: Throwable?) {
        val map = HashMap<String, String>()
        throwable?.message?.let { map.put("error", it) }
        TrackUtils.sendCustomPageEvent("permission", "error", map)
    }

    /**
     * Example: data {"hasPerm":false,"noPermActionUrl":"u"} gives state 2, callback(false), then a
     * web view for u.
     */
    override fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit) {
        // 1：有权限，2：无权限，3：解析失败
        var state = 0
        var pageUrl: String? = ""
        try {
            val jsonData = JSON.parseObject(data)
            // A missing hasPerm yields a null platform Boolean, so this condition throws and the
            // catch sets state 3, as for unparsable data.
            state = if (jsonData.getBoolean("hasPerm")) {
                1
            } else {
                2
            }
            pageUrl = jsonData.getString("noPermActionUrl")
        } catch (throwable: Throwable) {
            state = 3
        }
        // The state is cached before and regardless of showDialog; the base class treats only a
        // cached 1 as granted.
        saveCachedPermState(state)
        // With showDialog false the callback is never invoked from here.
        if (showDialog) {
            if (state == 1) {
                callback(true)
            } else {
                callback(false)
                // The web page opens only when access is denied or parsing failed and the reply
                // carried a URL.
                if (!TextUtils.isEmpty(pageUrl)) {
                    Navigator.openWebView(context, pageUrl)
                }
            }
        }
    }
}
