/*
 * Turns a page request into a combined-shoot preview. It copies the selected id, next page token
 * and video list from the JSON params into Session extras, turns select mode on and records tab
 * type "1" as a stat. It then opens the combine preview from the webview's context.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session

object JsMergeVideo : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        try {
            LogUtil.loge("JsMergeVideo", "param " + params)
            //获取 js 传入过来的参数
            //参数格式:
            //{"selected_id":"12321331","nextPageToken":"21312323443","data":[]}
            val jsonObject = JSONObject.parseObject(params)
            //需要设置默认值，可能拿不到
            val selectedId = jsonObject.getString("selected_id") ?: ""
            // Extras are written before navigation so they are in Session when the preview opens;
            // missing keys are stored as empty strings.
            Session.putExtra("shootcut_combine_selected_id", selectedId);
            //获取下一页的token，无则为空
            val nextPageToken = jsonObject.getString("nextPageToken") ?: ""
            Session.putExtra("shootcut_combine_nextpage_token", nextPageToken);
            //视频列表
            val data = jsonObject.getString("data") ?: ""
            // "data" is read as a string, so an array is stored as its JSON text.
            Session.putExtra("shootcut_combine_data", data);
            //合拍视频
            Session.putExtra("shootcut_combine_select_model", true)

            Session.putStatExtra("tab_type", "1")

            //跳转合拍页面
            Navigator.openCombinePreview(callback.webview.context)
        } catch (e: Exception) {
            // Any failure, including unparsable params, is only logged, and the callback is never
            // answered.
            LogUtil.loge("JsMergeVideo", "execute err " + e.message)
            Log.e("JsMergeVideo", "shootcut goto combine activity fail", e)
        }
    }
}
