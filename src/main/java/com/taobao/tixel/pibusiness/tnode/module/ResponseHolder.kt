/*
 * Shared reply helpers: the modules here answer an engine call by passing the event back to its
 * own callback, either with a JSON result or with a CallbackError.
 */
package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost

class ResponseHolder {
    companion object {

        @JvmStatic
        @JvmOverloads
        fun sendResult(context: EngineHost.DispatchEvent, result: JSONObject = JSONObject()) {
            context.callback.respond(context, result)
        }

        @JvmStatic
        @JvmOverloads
        fun sendError(context: EngineHost.DispatchEvent, errorCode: String, errorMsg: String, result: JSONObject? = null) {
            context.callback.respond(context, EngineHost.CallbackError(errorCode, errorMsg, result))
        }
    }
}
