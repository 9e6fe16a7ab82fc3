/*
 * Routes a named action from the embedded web page to a handler singleton, passing along the raw
 * params string and the bridge callback. Several action names share one handler, and that handler
 * switches on the name again. Extra handlers can be added at runtime, but a name already in the
 * table cannot be replaced.
 */
package com.taobao.tixel.pibusiness.jsbridge

import android.taobao.windvane.jsbridge.h
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pibusiness.jsbridge.action.CommitEventHandler
import com.taobao.tixel.pibusiness.jsbridge.action.FakelistHandler
import com.taobao.tixel.pibusiness.jsbridge.action.PageLifecycleHandler
import com.taobao.tixel.pibusiness.jsbridge.action.PageOpenHandler
import com.taobao.tixel.pibusiness.jsbridge.action.PublishHandler
import com.taobao.tixel.pibusiness.jsbridge.action.StatusBarHeightHandler
import org.json.JSONException

object JsBridgeDispatcher {
    /**
     * Keyed by action name. Each value is a handler object, and one handler may serve many names.
     */
    private val actionHandlers = mutableMapOf(
        "close" to PageLifecycleHandler,
        "finish" to PageLifecycleHandler,
        "closeFloatWebPage" to PageLifecycleHandler,
        "getFloatWebPageParams" to PageLifecycleHandler,
        "saveImage" to PageLifecycleHandler,
        "publish" to PublishHandler,
        "videoEdit" to PublishHandler,
        "template" to PublishHandler,
        "commit" to CommitEventHandler,
        "deleteFakelist" to FakelistHandler,
        "queryFakelist" to FakelistHandler,
        "openWindow" to PageOpenHandler,
        "openMiniUgc" to PageOpenHandler,
        "getStatusBarHeight" to StatusBarHeightHandler
    )

    @JvmStatic
    @Throws(JSONException::class)
    fun dispatch(action: String, params: String, callback: h): Boolean {
        TLog.logi("JsBridgeEventDispatcher", "action = $action, params = $params")
        // Returns true only when a handler is found, so an unknown action reports false.
        // Exceptions thrown by the handler pass up to the caller.
        actionHandlers[action]?.let {
            it.onExecute(action, params, callback)
            return true
        }
        return false
    }

    fun registerHandlers(handlers: Map<String, BridgeAction>?) {
        handlers?.forEach { handler ->
            if (!actionHandlers.containsKey(handler.key)) {
                actionHandlers[handler.key] = handler.value
            }
        }
    }
}
