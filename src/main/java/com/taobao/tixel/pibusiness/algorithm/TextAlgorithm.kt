/*
 * Defines an open synchronous request task for the intelligent-text endpoint, whose socket timeout
 * comes from remote configuration and whose parameters pass when either itemId or fileId is
 * non-empty.
 */
package com.taobao.tixel.pibusiness.algorithm

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.extern.algorithm.SyncRequestTask
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2

open class TextAlgorithm : SyncRequestTask() {

    companion object {
        /**
         * Builds a named task builder, and the task runs off the main thread unless the caller
         * passes true.
         */
        fun createTask(isMainThread: Boolean = false): TaskBuilder {
            return TaskBuilder()
                .setName("intelligentTextTask")
                .setRunInMainThread(isMainThread)
        }
    }

    override fun getSocketTimeoutMs(): Int {
        return RemoteConfig2.getIntelligentTitleSocketTimeoutMs()
    }

    override val API: String
        get() = "mtop.taobao.media.guang.publish.intelligent.text"


    override fun validateParams(params: JSONObject): Boolean {
        val itemId: String? = params.getString("itemId")
        val fileId: String? = params.getString("fileId")
        // Rejects only when both ids are null or empty, so one id is enough.
        return if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(fileId)) {
            return false
        } else {
            true
        }
    }

}
