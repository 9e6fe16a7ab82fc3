/*
 * Accepts the two fakelist actions and does nothing with them, so the callback is not answered.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h

object FakelistHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        // 两个动作目前都不做处理
        when (action) {
            "queryFakelist" -> {
            }
            "deleteFakelist" -> {
            }
        }
    }
}
