/*
 * Loads recommended titles for the selected item or video file. Depending on the session's
 * intelligentTextSwitch, it either schedules a text algorithm task or sends a network
 * title-recommend request. Each path hands its results to its own callback objects, along with the
 * start time, the ids and a count of 6. The view keeps the request disposable and the scheduled
 * task id so that onDestroy can cancel whichever one is pending.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.algorithm.TextAlgorithm
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.publish.sugtitle.PublishTitleCallback
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtils
import io.reactivex.disposables.Disposable

class RecommendTitleView(context: Context, type: Int, callback: PublishTitleCallback) : SuggestTitleView(context, type, callback) {

    // 是否正在加载
    internal var isLoading: Boolean = false

    // 请求disposable
    private var requestDisposable: Disposable? = null

    // 荐一荐的数据来源
    var recommendSource: String = ""

    /**
     * Holds the id returned by GearManager.schedule; it stays 0 on the network path, so onDestroy
     * only cancels a task that was actually scheduled.
     */
    private var requestId: Int = 0

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun loadData() {
        val itemId = QPSession.getString("titleItemId")
        val fileId = QPSession.getString("publish_video_file_id")
        // There is nothing to recommend without either an item id or a file id.
        if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(fileId)) {
            return
        }
        // Loads only once; if items already hold entries, no request is made.
        if (!items.isEmpty()) {
            return
        }
        isLoading = true
        // Start time handed to the result callbacks.
        val time = System.currentTimeMillis()
        if (QPSession.getBoolean("intelligentTextSwitch")) {
            // Requests 6 results with minLength 1 and maxLength 20; the same count of 6 is passed
            // to the callback.
            requestId = GearManager.schedule(TextAlgorithm.createTask()
                    .putParam("itemId", itemId)
                    .putParam("resultNum", 6)
                    .putParam("minLength", 1)
                    .putParam("maxLength", 20)
                    .putParam("fileId", fileId)
                    .build(),
                    SuggestTitleRankCallback(this, time, itemId, fileId, 6))
        } else {
            // This path sends only itemId and records old_recommend as the data source.
            val params = JSONObject()
            params["itemId"] = itemId
            recommendSource = "old_recommend"
            // The mapper reduces the response to its data string before the success or error
            // action receives it.
            requestDisposable = RequestBuilder<Any, String>(params, DefaultResponse::class.java)
                    .setApi("mtop.alibaba.tspeditor.app.item.title.recommend", "1.0")
                    .disableEcode()
                    .disableSession()
                    .toSingle()
                    .map(ResponseDataMapper())
                    .subscribe(TitleRankSuccessAction(this, time, itemId, 6),
                            TitleRankErrorAction(this, time, itemId, 6))

        }
    }

    override fun onCreate() {
        super.onCreate()
        // Without a selected item, the empty state shows the no-selected-goods message.
        if (TextUtils.isEmpty(QPSession.getString("titleItemId"))) {
            val emptyText = ResourceUtils.getString(AppResources.StringRes2.publish_title_rank_noselectgoods)
            setEmptyText(emptyText)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Copied to a local so the null check and dispose act on the same value.
        val disposable = requestDisposable
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // A value of 0 means no algorithm task was scheduled.
        if (requestId > 0) {
            GearManager.cancel(requestId)
        }
    }
}
