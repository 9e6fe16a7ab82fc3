/*
 * Serves two JS bridge actions about publish drafts: editVideoAgain and isDraftExist. Calls
 * arriving with a WVCallBackContext are wrapped and forwarded to the h overload, so both entry
 * points share one dispatch. That dispatch branches on the action name, reads video_id from the
 * params JSON and queries PublicDraftManager.instance. The object keeps no state between calls. An
 * action name other than these two does nothing and leaves the callback untouched.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.h
import android.taobao.windvane.jsbridge.v
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftManager
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import java.io.Serializable

object JsVideoEditAgainHandler : BridgeAction, IJsHandler {
    /** The same calls, reached through the JS bridge dispatchers' handler type. */
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // The callback is passed through h.of, so all the work happens in the overload below.
        onExecute(action, params, h.of(callback))
    }

    override fun onExecute(action: String, params: String, callback: h) {
        if (TextUtils.equals(action, "editVideoAgain")) {
            Log.i(
                this.tagOf(),
                "JsVideoEditHandler again "
            )
            // params must parse as a JSON object. A missing video_id gives null, which the isEmpty
            // check treats like "", and a missing is_allow_edit reads as 0.
            val contentId = JSON.parseObject(params).getString("video_id")
            val isAllowEdit = JSON.parseObject(params).getIntValue("is_allow_edit")
            if (!TextUtils.isEmpty(contentId)) {
                val draftBean =
                    PublicDraftManager.instance.findByVideoId(contentId)
                val it = JSONObject()
                it.put("videoId", contentId)
                // A draft's videoPath and draftId are added only when a draft with this video id
                // exists; otherwise the object holds just videoId.
                if (draftBean != null) {
                    it.put("videoPath", draftBean.videoPath)
                    it.put("draftId", draftBean.draftId)
                }
            } else {
                Log.i(
                    this.tagOf(),
                    "JsVideoEditHandler fail, input invalid $contentId"
                )
                callback.dC()
            }
        } else if (TextUtils.equals(action, "isDraftExist")) {
            val contentId = JSON.parseObject(params).getString("video_id")
            if (!TextUtils.isEmpty(contentId)) {
                // The reply carries one boolean under "exist", taken from PublicDraftManager.
                val result = v().apply {
                    e("exist", PublicDraftManager.instance.containsVideoId(contentId))
                }
                callback.a(result)
                Log.i(
                    this.tagOf(),
                    "JsVideoEditHandler check "
                )
            } else {
                Log.i(
                    this.tagOf(),
                    "JsVideoEditHandler check fail, input invalid $contentId"
                )
                // An empty or missing video_id takes the dC branch instead of sending a result.
                callback.dC()
            }
        }
    }

    /**
     * These two classes name the same JSON keys as the parsing above, with defaults of "" and 0.
     */
    @Keep
    class VideoEditAgainParams @JSONCreator constructor() : Serializable {

        @JSONField(name = "video_id")
        val videoId: String = ""

        @JSONField(name = "is_allow_edit")
        val isAllowEdit: Int? = 0
    }

    @Keep
    class VideoCheckParams @JSONCreator constructor() : Serializable {
        @JSONField(name = "video_id")
        val contentId: String = ""
    }
}
