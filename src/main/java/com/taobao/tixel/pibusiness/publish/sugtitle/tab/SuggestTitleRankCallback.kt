/*
 * Handles the end of a title-ranking task for a RecommendTitleView. Either outcome clears the
 * owner's loading flag, fills or empties its items, and sends one smart_title_api exposure event.
 * That event carries the elapsed milliseconds, item id, file id and num.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.util.ResourceUtils

class SuggestTitleRankCallback(val owner: RecommendTitleView, val startTime: Long, val itemId: String, val fileId: String, val num:Int) : TaskListener<JSONObject> {
    override fun onFailure(task: Task2<JSONObject>, throwable: Throwable?) {
        Log.d("SuggestTitleRank", "requestData fail!!", throwable)
        owner.isLoading = false
        owner.items.clear()
        owner.refreshVisibility()
        owner.setEmptyText(ResourceUtils.getString(AppResources.StringRes.publish_title_rank_noselectgoods))
        // Elapsed time is measured from the startTime passed in; for example, a start of 1000 and
        // a current time of 1350 give "350".
        TrackUtils.sendPageExposureSimple("common_api", "smart_title_api", mapOf(
                "time" to (System.currentTimeMillis() - startTime).toString(),
                "result" to "failed",
                "itemId" to itemId,
                "fileId" to fileId,
                "num" to num.toString()
        ))
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        Log.d("SuggestTitleRank", "requestData succ:" + task.getResult()?.toJSONString())
        owner.isLoading = false


        // Set before tracking so the success event's fun_type carries it; a null result or a
        // missing function key leaves an empty string.
        owner.recommendSource = task.getResult()?.getString("function") ?: ""

        TrackUtils.sendPageExposureSimple("common_api", "smart_title_api", mapOf(
                "time" to (System.currentTimeMillis() - startTime).toString(),
                "result" to "succeed",
                "itemId" to itemId,
                "fileId" to fileId,
                "num" to num.toString(),
                "fun_type" to owner.recommendSource
        ))
        task.getResult()?.let {
            val res = it.getJSONArray("data")
            // Each array entry is added in its string form and the view is refreshed. A null or
            // empty data array only sets the empty text, and a null result skips both steps.
            if (res != null && res.size > 0) {
                (0 until res.size).map {
                    owner.items.add(res[it].toString())
                }
                owner.refreshVisibility()
            } else {
                owner.setEmptyText(ResourceUtils.getString(AppResources.StringRes.publish_title_rank_noselectgoods))
            }
        }
    }

}
