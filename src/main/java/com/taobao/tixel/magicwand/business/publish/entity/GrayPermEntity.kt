/*
 * Asks the guang publish-version API whether the user falls in the gray group and records the
 * answer as a permission code.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import com.alibaba.fastjson.JSON

class GrayPermEntity : AbstractPublishPermEntity() {

    override fun getApi(): String = "mtop.alibaba.tspeditor.app.guang.publish.version"

    override fun getPermKey(): String = "guang_union_publish_gray_"

    init {
        needLogin = false
        shouldAction = false
        forceRefresh = true
    }

    override fun handleResponse(context: Context, data: String, callback: (Boolean) -> Unit) {
        try {
            val isGray = JSON.parseObject(data).getBoolean("result")
            // True stores 1 and false stores 2; a missing result throws on unboxing, and the empty
            // catch leaves the permission unset.
            setPerm(if (isGray) {
                1
            } else {
                2
            })
        } catch (e: Throwable) {
        }
    }

    override fun onHandleError(throwable: Throwable?) {

    }
}
