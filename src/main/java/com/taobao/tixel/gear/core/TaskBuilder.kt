/*
 * Collects a task config in one JSONObject through chained setters and wraps it in a TaskRequest.
 * Params live in a nested "params" object made on first use, while name, runInMainThread and
 * requestNoCache are top-level keys. build() hands over the same JSONObject, so later builder
 * calls also change requests already built.
 */
package com.taobao.tixel.gear.core

import com.alibaba.fastjson.JSONObject

class TaskBuilder {
    private val mTaskJson = JSONObject()
    fun putParam(key: String, value: Any): TaskBuilder {

        // First call creates "params"; later calls add to it, and a repeated key overwrites the
        // earlier value.
        mTaskJson.getJSONObject("params")?.run { this[key] = value } ?: run {
            mTaskJson.put("params",
                    JSONObject().apply { this[key] = value })
        }

        return this
    }

    fun putParams(mutableMap: MutableMap<String, Any>): TaskBuilder {
        // Same pattern for a whole map: keys already present are replaced.
        mTaskJson.getJSONObject("params")?.run { mutableMap?.let { putAll(it) } } ?: run {
            mTaskJson.put("params", JSONObject().apply { putAll(mutableMap) })
        }
        return this
    }

    fun setName(name: String): TaskBuilder {
        mTaskJson["name"] = name
        return this
    }

    fun setRunInMainThread(runInMainThread: Boolean): TaskBuilder {
        mTaskJson["runInMainThread"] = runInMainThread
        return this
    }

    fun disableCache(): TaskBuilder {
        // Only ever set to true; no method here clears it.
        mTaskJson["requestNoCache"] = true
        return this
    }

    fun build(): TaskRequest {
        return TaskRequest.create(mTaskJson)
    }
}
