/*
 * Does the same parsing and QPSession writes as JsMergeVideoHandler, but first sets project
 * template 8, stores select mode false, writes no tab type, and then opens the combine preview
 * from the web view's context. The page's three keys are copied under the same extra names with
 * empty strings for missing ones.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession

object JsPreviewMultiVideoHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        try {
            TLog.loge("pailijian", "JsPreviewMultiVideo", "param $params")
            // The template is set before parsing, so it stays set even when the params fail to
            // parse and no preview opens.
            ProjectParams.setTemplate(8)
            val jsonObject = JSONObject.parseObject(params)
            val selectedId = jsonObject.getString("selected_id") ?: ""
            QPSession.putExtra("shootcut_combine_selected_id", selectedId)
            val nextPageToken = jsonObject.getString("nextPageToken") ?: ""
            QPSession.putExtra("shootcut_combine_nextpage_token", nextPageToken)
            val data = jsonObject.getString("data") ?: ""
            QPSession.putExtra("shootcut_combine_data", data)
            // This is the only stored value that differs from JsMergeVideoHandler; the three other
            // extras use the same keys.
            QPSession.putExtra("shootcut_combine_select_model", false)
            val context = callback.webview.context
            Navigator.openCombinePreview(context)
        } catch (e: Exception) {
            TLog.loge("pailijian", "JsPreviewMultiVideo", "execute error ${e.message}")
            android.util.Log.e("JsMergeVideo", "shootcut goto combine activity fail", e)
        }
    }
}
