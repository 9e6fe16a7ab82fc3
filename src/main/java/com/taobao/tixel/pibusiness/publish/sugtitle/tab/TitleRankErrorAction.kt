/*
 * Reacts to a failed title-ranking stream as an RxJava error consumer: it stops loading, clears
 * the owner's items, shows the no-goods text and tracks a failed smart_title_api event.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.util.Log
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.util.ResourceUtils
import io.reactivex.functions.Consumer

internal class TitleRankErrorAction(val owner: RecommendTitleView, val startTime: Long, val itemId: String, val num:Int) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.d("SuggestTitleRank", "requestData fail!!", throwable)
        owner.isLoading = false
        owner.items.clear()
        owner.refreshVisibility()
        owner.setEmptyText(ResourceUtils.getString(AppResources.StringRes.publish_title_rank_noselectgoods))
        // Unlike the task callback, this event has no fileId and sends fun_type as whatever
        // recommendSource the owner already holds.
        TrackUtils.sendPageExposureSimple("common_api", "smart_title_api", mapOf(
                "time" to (System.currentTimeMillis() - startTime).toString(),
                "result" to "failed",
                "itemId" to itemId,
                "num" to num.toString(),
                "fun_type" to owner.recommendSource
        ))
    }
}
