/*
 * Consumes a successful title-ranking reply as a JSON string. It tracks a succeeded
 * smart_title_api event, then replaces the owner's items with the entries of the reply's result
 * array.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import io.reactivex.functions.Consumer

internal class TitleRankSuccessAction(val owner: RecommendTitleView, val startTime: Long,val itemId: String, val num:Int) : Consumer<String> {
    override fun accept(data: String) {
        handleResponse(data);
    }
    fun handleResponse(data: String) {
        Log.d("SuggestTitleRank", "requestData succ:" + data)
        owner.isLoading = false

        // fun_type reads owner.recommendSource as it stands, since this class never sets it.
        TrackUtils.sendPageExposureSimple("common_api", "smart_title_api", mapOf(
                "time" to (System.currentTimeMillis() - startTime).toString(),
                "result" to "succeed",
                "itemId" to itemId,
                "num" to num.toString(),
                "fun_type" to owner.recommendSource
        ))
        // Clearing first means each reply fully replaces earlier titles; entries are stored in
        // their string form.
        owner.items.clear()
        val res = JSON.parseObject( data ).getJSONArray("result")

        (res.indices).map { owner.items.add (res[it].toString() ) }
        owner.refreshVisibility()

    }
}
