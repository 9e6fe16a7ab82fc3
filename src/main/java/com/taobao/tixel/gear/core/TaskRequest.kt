/*
 * Holds a task config as given; jsonObject() returns that same instance, so edits through it
 * change the request.
 */
package com.taobao.tixel.gear.core

import com.alibaba.fastjson.JSONObject

class TaskRequest(config: JSONObject) {
    private val mJsonObject: JSONObject

    init {
        mJsonObject = config
    }

    fun jsonObject(): JSONObject {
        return mJsonObject
    }

    companion object {
        fun create(jsonObject: JSONObject): TaskRequest {
            return TaskRequest(jsonObject)
        }
    }
}
