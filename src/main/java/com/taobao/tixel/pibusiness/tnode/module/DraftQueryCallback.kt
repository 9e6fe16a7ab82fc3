/*
 * Turns the drafts that DraftManager returns into JSON and answers the engine call with them.
 * QpDraftModule.queryDraft creates this callback with an empty array and the caller's event.
 * onDraftsLoaded adds one object per draft to that array and then replies through ResponseHolder.
 */
package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager

/**
 * 返回草稿列表
 */
internal class DraftQueryCallback(private val mResult: JSONArray, private val mCallback: EngineHost.DispatchEvent) : DraftManager.DraftsLoadedCallback {
    override fun onDraftsLoaded(list: List<DraftBean>) {
        PiLog.logger.logd("QpDraftModule", "queryDraft result = " + list.size)
        for (draftBean in list) {
            val json = JSONObject()
            json["duration"] = draftBean.mDuration / 1000
            json["coverPath"] = draftBean.mCoverPath
            json["draftID"] = draftBean.mId
            json["title"] = draftBean.mTitle
            // Only type 10 is reported as an article; every other type becomes video.
            json["contentType"] = if (draftBean.mType == 10) "article" else "video"
            json["draftType"] = "baseEdit"
            json["timestamp"] = draftBean.mLastModifyTime
            json["mediaNum"] = draftBean.mMediaNum
            mResult.add(json)
        }
        val result = JSONObject()
        // The array is sent as a JSON string under result, not as a nested array, so the page must
        // parse it again; an empty draft list gives the string [].
        result["result"] = mResult.toJSONString()
        ResponseHolder.sendResult(mCallback, result)
    }

}
