/*
 * Handles two web-page actions for the Activity hosting the WebView, and ignores any other action.
 * "close" simply finishes the Activity. "finish" copies each non-null top-level field of the JSON
 * params into an Intent and remembers the first element of a "goods" array. It then either opens
 * the one-key template text page with that element, when Session's good_goto equals GOTO_AI_TEXT,
 * or returns the Intent as RESULT_OK and finishes.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.content.Intent
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session
import java.io.Serializable

object JsPublishHandler : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        when (action) {
            "close" -> {
                (callback.webview.context as Activity).finish()
            }
            "finish" -> {
                // Assumes the WebView context is an Activity; any other context throws
                // ClassCastException here.
                val activity = callback.webview.context as Activity
                val jsonObject: JSONObject = JSON.parseObject(params)
                val data = Intent()
                var objgec : JSONObject?= null
                // Null values are skipped; Serializable values keep their object form, and
                // anything else is stored as its toString text.
                for (key: String in jsonObject.keys) {
                    val value = jsonObject[key]
                    if (value != null) {
                        //如果value是一个序列化的对象，那么就转序列化成对象存到Intent中，否则就转成String后存到Intent中。
                        if (value is Serializable) {
                            data.putExtra(key, value)
                        } else {
                            data.putExtra(key, value.toString())
                        }
                        // An empty goods array leaves objgec null.
                        if (key == "goods" && value is JSONArray) {
                            objgec = if(value!!.size > 0) value!!.getJSONObject(0) else null
                        }
                    }
                }

                val good_goto = Session.getIntExtra("good_goto")
                // In this branch the Activity is neither given a result nor finished, and with no
                // goods element nothing happens at all.
                if (good_goto == GOTO_AI_TEXT) {
                    if(objgec != null){
                        Navigator.openOneKeyTemplateText(callback.webview.context, objgec!!)
                    }
                } else {
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }

            }
        }

    }

    /**
     * Compared with the int stored in Session under "good_goto".
     */
    const val GOTO_AI_TEXT: Int = 1

}
