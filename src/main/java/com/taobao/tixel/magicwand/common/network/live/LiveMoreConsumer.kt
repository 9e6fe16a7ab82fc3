/*
 * Handles a successful "load more" reply for one live: it clears the request model's loading flag,
 * appends the returned items to that live's list, stores the next page token and tells the
 * callback the list changed. Empty replies end the load without a callback or tracking.
 */
package com.taobao.tixel.magicwand.common.network.live

import com.taobao.tixel.pibusiness.common.track.TrackUtils

class LiveMoreConsumer<T>(
        private val requestModel: LiveRequestModel,
        private val live: LiveResponseData.Live,
        private val callback: (Boolean) -> Unit
) : io.reactivex.functions.Consumer<T> {

    override fun accept(t: T) {
        // Cleared first so that even an empty reply allows another load.
        requestModel.isLoadingMore = false

        val singleLiveData = t as LiveResponseData.LiveMore

        if (singleLiveData.result == null || singleLiveData.result.isEmpty()) {
            return
        }

        val page = singleLiveData.page
        // A missing page leaves an empty token.
        val nextPageToken = page?.nextPageToken ?: ""
        live.nextToken = nextPageToken
        live.topData?.addAll(singleLiveData.result)

        callback.invoke(true)

        TrackUtils.sendPageExposure("common_api", "api", "get_live_itemmore", mapOf("result" to "succeed"))
    }

}
