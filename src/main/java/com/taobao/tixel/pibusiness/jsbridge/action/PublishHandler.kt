/*
 * Starts a publishing flow from the page. Each call begins a QPSession and stores the optional
 * extern string in it, then routes by action to a publish page chosen by type, the full-screen
 * editor or the template list.
 */
package com.taobao.tixel.pibusiness.jsbridge.action

import android.taobao.windvane.jsbridge.h
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.QPSession

object PublishHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        // begin runs before parsing, so the session is started even when params are invalid.
        QPSession.begin()
        val context = callback.dB().context
        var json: JSONObject? = null
        // Parse failures are swallowed: json stays null and the action still proceeds with its
        // defaults.
        try {
            json = JSON.parseObject(params)
            json?.getString("extern")?.let { extern ->
                QPSession.putExtra("extern", extern)
            }
        } catch (e: Throwable) {
        }
        when (action) {
            "publish" -> {
                // A missing type or unparsable params means type 0. An unknown type opens nothing.
                when (json?.getString("type") ?: "0") {
                    "0" -> Nav.cg(context).nG("native://h5.shop.example/qinpai/one_key_publish_video")
                    "1" -> Navigator.openImagePublishSelect(context, 9)
                    "2" -> Nav.cg(context)
                        .nG("https://web.shop.example/app/subscription-merchant-side/generator-mobile/home?pha=true")
                }
            }
            "videoEdit" -> {
                Navigator.openFullScreen(context, 0, 0L)
            }
            "template" -> {
                Nav.cg(context).nG("native://h5.shop.example/qinpai/template_list")
            }
        }
    }
}
