/*
 * Keeps the paged list of live rooms and flattens it into typed rows for a list UI. requestLives
 * fetches the first or the next page, and LiveSuccessConsumer merges the result into liveData.
 * loadMore asks for more videos of a single room. isRequesting and isLoadingMore stop requests
 * from overlapping; isRequesting is cleared by the list consumers. canLoadMore and buildItems both
 * read liveData, one to decide on paging and the other to build rows.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.utils.BusinessLog

class LiveRequestModel {
    internal var liveData: LiveResponseData? = null
    internal var isRequesting = false
    internal var isLoadingMore = false

    companion object

    @SuppressLint("CheckResult")
    fun loadMore(live: LiveResponseData.Live, callback: (Boolean) -> Unit) {
        // Only one more-videos request runs at a time; later calls are dropped, not queued, and
        // their callback never runs.
        if (isLoadingMore) {
            return
        }
        // A room without a next token has nothing more to load, so the call returns without
        // invoking the callback.
        val nextToken = live.nextToken ?: ""
        if (TextUtils.isEmpty(nextToken)) {
            return
        }
        isLoadingMore = true

        val obj = JSONObject()
        obj.put("nextPageToken", nextToken)
        obj.put("liveId", live.liveId)
        MtopRequest2<LiveResponseData.SingleLiveResponseDataResponse>(
            obj,
            LiveResponseData.SingleLiveResponseDataResponse::class.java
        )
            .setApi("mtop.alibaba.tspeditor.app.live.highlight.list.morevideo.get", "1.0")
            .prepare()
            .build()
            .toSingle()
            .map(LiveMoreMapper)
            .subscribe(LiveMoreConsumer(this, live, callback), LiveMoreErrorConsumer<Any>(this, callback))
    }

    /**
     * Whether scrolling should load the next page: the last row is in view, no request is running
     * and the server named a next page.
     */
    fun canLoadMore(firstVisible: Int?, lastVisible: Int?): Boolean {
        // With 5 rows the last index is 4, so lastVisible of 4 or more counts as the end. Null
        // liveData gives 0 rows, which means no paging.
        val rows = buildItems()?.size ?: 0
        return !isRequesting && firstVisible != null && lastVisible != null && rows > 0 &&
                lastVisible >= rows - 1 && !TextUtils.isEmpty(liveData?.page?.nextPageToken)
    }

    @SuppressLint("CheckResult")
    fun requestLives(force: Boolean, callback: (Boolean) -> Unit) {
        // A call made while a request is running is dropped, and its callback never runs.
        if (isRequesting) {
            return
        }
        val nextToken = liveData?.page?.nextPageToken ?: ""

        BusinessLog.logd("LiveRequestModel", "request begin force:$force token:$nextToken")
        // Without force, an empty token means the last page was reached, so nothing is sent. With
        // force and an empty token, the first page is requested.
        if (!force && TextUtils.isEmpty(nextToken)) {
            return
        }

        val params = LiveBeanParams()
        // forcedRefresh is 1 exactly when no token is sent, as on the first load.
        params.forcedRefresh = if (TextUtils.isEmpty(nextToken)) 1 else 0
        params.nextPageToken = (nextToken)
        // Set just before subscribing; LiveSuccessConsumer and LiveErrorConsumer clear it.
        isRequesting = true
        MtopRequest2<LiveResponseData.LiveResponseDataResponse>(
            params,
            LiveResponseData.LiveResponseDataResponse::class.java
        )
            .setApi("mtop.alibaba.tspeditor.app.live.highlight.list", "2.0")
            .prepare()
            .build()
            .toSingle()
            .map(LiveResponseMapper)
            .subscribe(LiveSuccessConsumer(this, callback), LiveErrorConsumer(this, callback))
    }

    fun buildItems(): List<LiveBaseData>? {
        // Null until the first successful response arrives.
        liveData ?: return null

        val result = mutableListOf<LiveBaseData>()
        // Each room yields a title row, then one row per top item, then either a more row or, when
        // the room has no token, sizeLast on its last row, and finally a divider. For example, 2
        // items with a token give title, item, item, more, divider.
        liveData?.result?.forEach {
            val titleData = LiveTitleData()
            titleData.title = (it.title)
            titleData.count = it.count
            titleData.type = LiveBaseData.typeTitle
            titleData.size = LiveBaseData.sizeTitle
            result.add(titleData)

            it?.topData?.forEach {
                val commonData = LiveCommonItemData()
                commonData.dataBean = it
                commonData.type = LiveBaseData.typeItem
                commonData.size = LiveBaseData.sizeItem
                result.add(commonData)
            }

            if (!TextUtils.isEmpty(it?.nextToken)) {
                val moreData = LiveMoreData()
                moreData.live = it
                moreData.type = LiveBaseData.typeMore
                moreData.size = LiveBaseData.sizeLast
                result.add(moreData)
            } else if (result.isNotEmpty()) {
                // The last row here is the room's last item, or its title when the room has no
                // items.
                result.last().size = LiveBaseData.sizeLast
            }
            val data = LiveBaseData()
            data.type = LiveBaseData.typeDivider
            result.add(data)
        }
        return result
    }
}
