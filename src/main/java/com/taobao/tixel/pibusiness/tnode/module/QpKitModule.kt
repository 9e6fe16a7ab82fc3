/*
 * Exposes native features to a TNode page as static handlers that each take a DispatchEvent:
 * key-value storage, session arguments, navigation, HTTP calls, video duration and frame
 * extraction, a music check, dialogs and event tracking. Most handlers read a JSONObject from
 * dispatchEvent.args, do their work at once and answer through ResponseHolder.sendResult or
 * sendError. The HTTP, frame, music-check and dialog handlers pass the dispatchEvent on to a
 * callback, task or listener instead of answering themselves. PublishStorage and QPSession hold
 * the state that the storage and session handlers share across calls.
 */
package com.taobao.tixel.pibusiness.tnode.module

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.taobao.windvane.a_2
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.login4android.Login
import com.taobao.qianniu.framework.container.utils.QnContainerUtils
import com.taobao.qianniu.framework.plugin.IQnPluginService
import com.taobao.qianniu.framework.service.QnServiceManager
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.pibusiness.algorithm.VideoMusicCheckTask
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.music.MusicDialog
import com.taobao.tixel.pibusiness.main.QPMainActivity
import com.taobao.tixel.pibusiness.precheck.ResultCache
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pibusiness.tnode.TNodeDslResolver
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate
import com.taobao.tixel.pifoundation.util.PiLog
import java.io.File
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class QpKitModule {
    companion object {
        private const val TAG = "QpKitModule"

        @Keep
        @JvmStatic
        fun addStorage(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "addStorage args = ${args.toJSONString()}")
            val key = args.getString("key")
            val value = args.getString("value")
            // The preferences object is chosen by the key itself, so the same key must be used to
            // find it again in queryStorage and deleteStorage.
            PublishStorage.getPreferences(key).putString(key, value)
            ResponseHolder.sendResult(dispatchEvent)
        }

        @Keep
        @JvmStatic
        fun updateStorage(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "updateStorage args = ${args.toJSONString()}")
            val key = args.getString("key")
            val value = args.getString("value")
            // This does the same as addStorage: putString overwrites any earlier value for the
            // key.
            PublishStorage.getPreferences(key).putString(key, value)
            ResponseHolder.sendResult(dispatchEvent)
        }

        @Keep
        @JvmStatic
        fun queryStorage(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "queryStorage args = ${args.toJSONString()}")
            val key = args.getString("key")
            // A key that was never stored, or was deleted, reads back as an empty string, not
            // null.
            val value = PublishStorage.getPreferences(key).getString(key, "")
            val data = JSONObject().apply {
                put("result", value)
            }
            ResponseHolder.sendResult(dispatchEvent, data)
        }

        @Keep
        @JvmStatic
        fun deleteStorage(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "deleteStorage args = ${args.toJSONString()}")
            val key = args.getString("key")
            PublishStorage.getPreferences(key).remove(key)
            ResponseHolder.sendResult(dispatchEvent)
        }

        @Keep
        @JvmStatic
        fun queryStorageAll(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "queryStorageAll args = ${args.toJSONString()}")
            // Args are only logged; the reply is everything PublishStorage holds, as JSON.
            ResponseHolder.sendResult(dispatchEvent, PublishStorage.getAllAsJson())
        }

        @Keep
        @JvmStatic
        fun updateCommonArgs(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "updateCommonArgs args = ${args.toJSONString()}")

            // Each key is written to both the extras and the params, so getCommonArg finds it by
            // either path. No result is sent back to the caller.
            args.keys.forEach {
                val value = args.getString(it)
                QPSession.putExtra(it, value)
                QPSession.putParam(it, value)
            }
        }

        @Keep
        @JvmStatic
        fun getCommonArg(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "getCommonArg args = ${args.toJSONString()}")
            val key = args.getString("key")

            val data = JSONObject()
            // Extras win over params. With only a param set, the param is returned; with neither,
            // the key maps to an empty string, so the reply always holds the key.
            val extra = QPSession.getExtra(key)
            if (extra != null) {
                data.put(key, extra.toString())
                PiLog.logger.logd(TAG, "getCommonArg args $key = $extra")
            } else {
                val value = QPSession.getParam(key)
                data.put(key, value ?: "")
            }

            ResponseHolder.sendResult(dispatchEvent, data)
        }

        @Keep
        @JvmStatic
        fun getCommonArgs(dispatchEvent: DispatchEvent) {
            PiLog.logger.logd(TAG, "getCommonArgs args")
            val data = JSONObject()
            // Params go in first and extras after, so when a key is in both, the extra's
            // toString() replaces the param value in the reply.
            val params = QPSession.getParams()
            params?.let {
                params.forEach {
                    data.put(it.key, it.value)
                }
            }
            val extras = QPSession.getExtras()
            extras?.forEach {
                data.put(it.key, it.value.toString())
            }
            ResponseHolder.sendResult(dispatchEvent, data)
        }

        @Keep
        @JvmStatic
        fun removeCommonArgsForKey(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "removeCommonArgsForKey args = ${args.toJSONString()}")
            val key = args.getString("key")
            // A missing key does nothing and no reply is sent either way.
            key?.let {
                QPSession.removeExtra(key)
                QPSession.removeParam(key)
            }
        }

        @Keep
        @JvmStatic
        fun openUrl(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "openUrl args = ${args.toJSONString()}")
            val url = args.getString("url")
            val newUrl = TNodeDslResolver.resolveDsl(url)
            // On a true result from nG the call succeeds; otherwise the caller gets error code -1.
            val nav: Nav = Nav.cg(dispatchEvent.context)
            if(nav.nG(newUrl)){
                ResponseHolder.sendResult(dispatchEvent)
            }else{
                ResponseHolder.sendError(dispatchEvent, "-1", "nav error")
            }
        }

        @Keep
        @JvmStatic
        fun openUrlExt(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "openUrlExt args = ${args.toJSONString()}")
            val url = args.getString("url")
            val newUrl = TNodeDslResolver.resolveDsl(url)
            // Same steps as openUrl; only the failure reply differs, code "0" with "nav not
            // support".
            val nav: Nav = Nav.cg(dispatchEvent.context)
            if(nav.nG(newUrl)){
                ResponseHolder.sendResult(dispatchEvent)
            }else{
                ResponseHolder.sendError(dispatchEvent, "0", "nav not support")
            }
        }

        @Keep
        @JvmStatic
        fun startSession(dispatchEvent: DispatchEvent) {
            // Only begins a new QPSession; nothing is read from args and no result is sent.
            QPSession.begin()
        }

        @Keep
        @JvmStatic
        fun httpRequest(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "httpRequest args = ${args.toJSONString()}")
            val url = args.getString("url")
            val method = args.getString("method")
            val params = args.getJSONObject("params")

            // Both url and method are required; params may be absent.
            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
                ResponseHolder.sendError(dispatchEvent, "-1", "invalid params")
                return
            }

            // The match is exact and case-sensitive, so "post" or any other value sends a GET.
            val isPost = method == "POST"

            val request: Request.Builder = Request.Builder().url(url)
            // Whatever getCookie returns for this url is sent as the Cookie header, and the header
            // is left out when it returns null.
            a_2.getCookie(url)?.let { request.header("Cookie", it) }
            if (isPost) {
                request.post(
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        (params?.toJSONString() ?: "{}")
                    )
                )
            } else {
                request.get()
            }
            // A new OkHttpClient is built for each call. enqueue runs the request off the calling
            // thread, and ResponseCallback, which holds the dispatchEvent, produces the reply.
            OkHttpClient().newCall(request.build()).enqueue(ResponseCallback(dispatchEvent))
        }

        @Keep
        @JvmStatic
        fun getDurationS(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "getDurationS args = ${args.toJSONString()}")
            val path = args.getString("path")

            val duration = if (!TextUtils.isEmpty(path)) {
                // 1000.toFloat() binds before the division, so the division is in float and keeps
                // the fraction: a value of 12500 gives 12.5.
                VideoMetadata.getVideoDuration(path) / 1000.toFloat()
            } else {
                // An empty or missing path answers 0 rather than an error.
                0f
            }
            val data = JSONObject().apply {
                put("duration", duration)
            }
            ResponseHolder.sendResult(dispatchEvent, data)
        }

        @Keep
        @JvmStatic
        fun generateFrame(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "generateFrame args = ${args.toJSONString()}")
            val path = args.getString("path")
            // getIntValue yields 0 for a missing width or height, and times may be null. All of
            // these go to FrameGenerateTask unchecked.
            val width = args.getIntValue("width")
            val height = args.getIntValue("height")
            val times = args.getJSONArray("times")

            // The only check made here is that the file exists; the error message says which path
            // failed.
            if(TextUtils.isEmpty(path) || !File(path).exists()) {
                PiLog.logger.logd(TAG, "generateFrame file valid")
                ResponseHolder.sendError(dispatchEvent, "-1", "file is not exist:$path")
                return
            }
            // The start time is taken here on the calling thread, before the task waits for a pool
            // thread, and handed to the task.
            val currentTime = System.currentTimeMillis()
            // Frame work runs on the shared AsyncTask thread pool, so this returns at once and
            // FrameGenerateTask sends the reply.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(FrameGenerateTask(width, height, times, path, currentTime, dispatchEvent))
        }

        @Keep
        @JvmStatic
        fun checkMusicCopyRight(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "checkMusicCopyRight args = ${args.toJSONString()}")

            val musicDialog = MusicDialog(dispatchEvent.context)
            // The dialog is shown before the task is scheduled and is handed to the listener
            // together with the dispatchEvent.
            musicDialog.show()

            // All page args go into the task unchanged; createTask must return non-null or the !!
            // throws.
            val task = VideoMusicCheckTask.createTask(true)!!.putParams(args).build()
            GearManager.schedule(task, MusicCopyRightListener(dispatchEvent, musicDialog))
        }

        @Keep
        @JvmStatic
        fun pop(dispatchEvent: DispatchEvent) {
            var isSuccess = false
            val context = dispatchEvent.context
            // Only an Activity can be finished; any other context, or none, gives error -1.
            if(context is Activity){
                context.finish()
                isSuccess = true
            }
            if(isSuccess){
                ResponseHolder.sendResult(dispatchEvent)
            }else{
                ResponseHolder.sendError(dispatchEvent, "-1", "pop error")
            }
        }

        @Keep
        @JvmStatic
        fun popToHome(dispatchEvent: DispatchEvent) {
            // A null context does nothing. This starts QPMainActivity with a plain Intent and
            // sends no reply in either case.
            dispatchEvent.context?.let {
                val intent = Intent(it, QPMainActivity::class.java)
                it.startActivity(intent)
            }
        }

        @Keep
        @JvmStatic
        fun queryPreCheckResult(dispatchEvent: DispatchEvent) {
            // With a null context nothing is read and no reply is sent at all.
            if(dispatchEvent.context != null){
                val args = dispatchEvent.args as JSONObject
                PiLog.logger.logd(TAG, "queryPreCheckResult args = ${args.toJSONString()}")
                val taskId = args.getString("taskId")
                val cachedResult = ResultCache.getCached(taskId)
                // A taskId with nothing cached answers error -1 with "no cache".
                if(cachedResult != null){
                    ResponseHolder.sendResult(dispatchEvent, cachedResult)
                }else{
                    ResponseHolder.sendError(dispatchEvent, "-1", "no cache")
                }
            }
        }

        @Keep
        @JvmStatic
        fun applyAuthWithAuthCode(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "applyAuthWithAuthCode args = ${args.toJSONString()}")
            val authType = args.getString("authType")
            val authDesc = args.getString("authDesc")
            val authCode = args.getString("authCode")

            // If the plugin service is not registered, the safe call skips the request with no
            // reply. Login.getUserId() must parse as a Long, or toLong() throws.
            QnServiceManager.getInstance()
                .getService(IQnPluginService::class.java)
                ?.applyAuthForSubAccount(dispatchEvent.context,
                    Login.getUserId().toLong(), authType, authDesc, authCode, null)
        }

        @Keep
        @JvmStatic
        fun alertView(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            Log.i(TAG, "alertView args = ${args.toJSONString()}")
            val uiDelegate = ConfigRegistry.getConfig().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)
            // With no UiDelegate registered no reply is ever sent; otherwise the value given to
            // the callback becomes the result.
            uiDelegate?.invokeWithCallback(dispatchEvent.context, args) {
                ResponseHolder.sendResult(dispatchEvent, it)
            }
        }

        @Keep
        @JvmStatic
        fun actionSheet(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            Log.i(TAG, "args = ${args.toJSONString()}")
            val uiDelegate = ConfigRegistry.getConfig().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)
            // Same flow as alertView, but through invokeWithResult.
            uiDelegate?.invokeWithResult(dispatchEvent.context, args) {
                ResponseHolder.sendResult(dispatchEvent, it)
            }
        }

        @Keep
        @JvmStatic
        fun showSuccessWithText(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            Log.i(TAG, "showSuccessWithText args = ${args.toJSONString()}")
            val uiDelegate = ConfigRegistry.getConfig().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)
            val text = args.getString("text")
            // The text is passed to the delegate's startActivity and nothing is sent back.
            uiDelegate?.startActivity(dispatchEvent.context, text)
        }

        @Keep
        @JvmStatic
        fun showFailWithText(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            Log.i(TAG, "showFailWithText args = ${args.toJSONString()}")
            val uiDelegate = ConfigRegistry.getConfig().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)
            val text = args.getString("text")
            // The text goes to the delegate's showAlert, with no reply.
            uiDelegate?.showAlert(dispatchEvent.context, text)
        }

        @Keep
        @JvmStatic
        fun showText(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            Log.i(TAG, "showText args = ${args.toJSONString()}")
            val uiDelegate = ConfigRegistry.getConfig().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)
            val text = args.getString("text")
            // The text goes to the delegate's showLoading, with no reply.
            uiDelegate?.showLoading(dispatchEvent.context, text)
        }

        @Keep
        @JvmStatic
        fun showCommonMenu(dispatchEvent: DispatchEvent) {
            if (dispatchEvent.context != null) {
                val navParams = Bundle()
                navParams.putString("appkey", "28001")
                // A new, unattached View is built from the context only to satisfy
                // showCommonMenu's View parameter.
                QnContainerUtils.showCommonMenu(View(dispatchEvent.context), navParams)
            }
        }

        @Keep
        @JvmStatic
        fun utCommit(dispatchEvent: DispatchEvent) {
            val args = dispatchEvent.args as JSONObject
            PiLog.logger.logd(TAG, "utCommit args = ${args.toJSONString()}")

            // A missing eventID becomes 0 through getIntValue.
            val eventID = args.getIntValue("eventID")
            val event = args.getString("event")
            val spmB = args.getString("spmB")
            val spmC = args.getString("spmC")
            val spmD = args.getString("spmD")
            val params = args.getJSONObject("args")

            val paramsKeys: Set<String>? = params?.keys
            var map: HashMap<String, String>? = null
            // Nested values are flattened to strings. A missing or empty "args" object sends a
            // null map rather than an empty one, e.g. {} gives null and {"a":1} gives {"a":"1"}.
            if (paramsKeys != null && paramsKeys.isNotEmpty()){
                map = HashMap(paramsKeys.size)
                for (key in paramsKeys){
                    val value = params.getString(key)
                    map[key] = value
                }
            }
            TrackUtils.sendCustomEvent(eventID, event, spmB, spmC, spmD, map)
        }

        @Keep
        class ActionSheetItem{
            var title = ""
            var description = ""
            var image = ""
            var iconfontName = ""
            var isChecked = false
        }
    }
}
