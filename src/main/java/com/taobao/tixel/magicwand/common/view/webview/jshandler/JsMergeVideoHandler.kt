/*
 * Parses the page's JSON params, stores the selected id, next-page token and data string as
 * QPSession extras, marks select mode true with tab type 1, and opens the combine preview from the
 * web view's context. JsPreviewMultiVideoHandler writes the same three keys but sets select mode
 * false, sets a template instead of the tab type, and logs differently.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.h
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession

object JsMergeVideoHandler : BridgeAction {

    override fun onExecute(action: String, params: String, callback: h) {
        try {
            BusinessLog.loge("JsMergeVideo", "param $params")
            // A malformed params string makes parsing throw, and the catch below logs it; no
            // navigation happens then.
            val jsonObject = JSONObject.parseObject(params)
            // Missing keys become empty strings, so each of these extras is written even when the
            // page leaves a key out.
            val selectedId = jsonObject.getString("selected_id") ?: ""
            QPSession.putExtra("shootcut_combine_selected_id", selectedId)
            val nextPageToken = jsonObject.getString("nextPageToken") ?: ""
            QPSession.putExtra("shootcut_combine_nextpage_token", nextPageToken)
            val data = jsonObject.getString("data") ?: ""
            QPSession.putExtra("shootcut_combine_data", data)
            QPSession.putExtra("shootcut_combine_select_model", true)
            // tab_type is a session param, not an extra, and is set only on this path into the
            // combine preview.
            QPSession.putParam("tab_type", "1")
            val context = callback.webview.context
            Navigator.openCombinePreview(context)
        } catch (e: Exception) {
            BusinessLog.loge("JsMergeVideo", "execute err ${e.message}")
            Log.e("JsMergeVideo", "shootcut goto combine activity fail", e)
        }
    }
}
