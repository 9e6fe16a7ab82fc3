/*
 * Forwards a tracking event from the page. It reads an event id, an event name, three spm parts
 * and an optional args object from the JSON params, flattens args into a string map, sends
 * everything through TrackUtils and then reports success.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.track.TrackUtils

object CommitEventHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        val data = JSON.parseObject(params)
        // fastjson's getIntValue yields 0 when eventID is missing.
        val eventId = data.getIntValue("eventID")
        val event = data.getString("event")
        val spmB = data.getString("spmB")
        val spmC = data.getString("spmC")
        val spmD = data.getString("spmD")
        val args = data.getJSONObject("args")
        // The map stays null when args is absent or has no keys, so an empty map is never sent.
        // Each value is converted with getString.
        val map = args?.keys?.takeIf { it.isNotEmpty() }?.let { keys ->
            HashMap<String, String>(keys.size).also { result ->
                keys.forEach { key ->
                    result[key] = args.getString(key)
                }
            }
        }
        TrackUtils.sendCustomEvent(eventId, event, spmB, spmC, spmD, map)
        callback.success()
    }
}
