/*
 * Parses the remove-content result JSON and compares its status field with "success". No callback
 * or field receives that outcome, and parse exceptions are caught without further action.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.reactivex.functions.Consumer

internal object RemoveResultConsumer: Consumer<String> {
    override fun accept(t: String) {
        handleRemoveResult(t)
    }

    fun handleRemoveResult(data: String) {
        try {
            val jo: JSONObject? = JSON.parseObject(data)
            jo?.run {
                TextUtils.equals(this.getString("status"), "success")
            }
        } catch (e: Throwable) {
        }
    }
}
