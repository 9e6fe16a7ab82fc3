/*
 * Merges a successful live-room list response into the model, clears the in-flight flag, reports
 * success and sends a tracking event.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class LiveSuccessConsumer(private val owner: LiveRequestModel, private val callback: (Boolean) -> Unit) : io.reactivex.functions.Consumer<LiveResponseData> {
    override fun accept(t: LiveResponseData) {
        onSuccess(t)
    }

    private fun onSuccess(liveData: LiveResponseData) {
        owner.isRequesting = false
        // A later page adds its rooms to the existing result list and takes over the new next-page
        // token. The first response becomes the model's data as it is.
        if (owner.liveData != null) {
            BusinessLog.logd("LiveRequestModel", "request succ1")
            // A missing token is stored as empty, which stops further paging in requestLives and
            // canLoadMore.
            owner.liveData!!.page?.nextPageToken = (liveData.page?.nextPageToken ?: "")
            liveData.result?.let {
                owner.liveData!!.result?.addAll(it)
            }
        } else {
            BusinessLog.logd("LiveRequestModel", "request succ2")
            owner.liveData = liveData
        }
        callback.invoke(true)
        TrackUtils.sendPageExposure("common_api", "api", "get_liveroom_list", mapOf("result" to "succeed"))
    }
}
