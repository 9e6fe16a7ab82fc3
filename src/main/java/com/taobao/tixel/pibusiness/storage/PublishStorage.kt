/*
 * Maps storage keys to one of two QnKVWrapper files, both opened in single-process mode: keys
 * containing "draft" go to qp_publish_draft and all others go to qp_storage_default. getAllAsJson
 * dumps only the default file, and init hands the application to QnKVWrapper.initMmkv.
 */
package com.taobao.tixel.pibusiness.storage

import com.alibaba.fastjson.JSONObject
import com.taobao.qianniu.core.preference.QnKVWrapper
import com.taobao.tixel.pifoundation.arch.AppHolder

object PublishStorage {

    fun resolveFileName(key: String): String {
        return when {
            // This is a substring match, so a key such as "user_draft_v2" also goes to the draft
            // file.
            key.contains("draft") -> "qp_publish_draft"
            else -> "qp_storage_default"
        }
    }

    fun getPreferences(key: String): QnKVWrapper {
        // 1: single process mode
        return QnKVWrapper.getSp(resolveFileName(key), 1)
    }

    /**
     * Opens the same file that getPreferences gives for any key without "draft".
     */
    fun getDefaultPreferences(): QnKVWrapper {
        return QnKVWrapper.getSp("qp_storage_default", 1)
    }

    fun getAllAsJson(): JSONObject {
        val json = JSONObject()
        QnKVWrapper.getSp("qp_storage_default", 1).all.apply {
            // Only the default file is read, so keys stored in the draft file are not included;
            // each value becomes a string, and null becomes "".
            entries.forEach { json[it.key] = it.value?.toString() ?: "" }
        }
        return json
    }

    fun init() {
        QnKVWrapper.initMmkv(AppHolder.application)
    }
}
