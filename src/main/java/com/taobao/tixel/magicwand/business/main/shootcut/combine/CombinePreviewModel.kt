/*
 * Pages more preview videos into a list that the caller shares with this model. requestMore sends
 * the stored token and live id. It turns each returned item into an unchecked, unselected
 * VideoItemInfo and appends it to that list, then stores the next token for the following call.
 * destroy disposes the pending request.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.text.TextUtils
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoParams
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import io.reactivex.disposables.Disposable

class CombinePreviewModel(private var mToken: String, private val mLiveId: Long, private val mDataList: MutableList<VideoItemInfo>) {
    private var mDisposable: Disposable? = null
    private var mRequesting: Boolean = false

    /**
     * 加载更多
     */
    fun requestMore(callback: (Boolean) -> Unit) {
        // An empty token means there is no further page, and a request in flight makes overlapping
        // calls report false instead of appending twice.
        if (TextUtils.isEmpty(mToken) || mRequesting) {
            callback.invoke(false)
            return
        }
        mRequesting = true
        mDisposable = ShootCutDataModel.fetchMoreVideos(ShootCutMoreVideoParams().also {
            it.nextPageToken = mToken
            it.liveId = mLiveId
            it.shootType = 0
        }) {
            mRequesting = false
            if (it == null) {
                callback.invoke(false)
                return@fetchMoreVideos
            }
            // A missing page or token stores an empty string, so the next requestMore returns
            // false at once.
            mToken = it.page?.nextPageToken ?: ""
            // hit turns true only once an item is appended, so a null or empty result reports
            // false even though the call itself succeeded.
            var hit = false
            it.result?.let { data ->
                data.forEach {
                    hit = true
                    val itemInfo = VideoItemInfo()
                    itemInfo.isChecked = false
                    itemInfo.checkedNum = 0
                    itemInfo.isSelected = false
                    itemInfo.videoInfo = GoodVideoPreviewInfo().apply {
                        title = it.title
                        videoId = it.id
                        sourceType = "tb_smart_cut"
                        codecName = it.codecName
                        videoUrl = it.videoUrl
                        fragmentUrl = it.fragmentUrl
                        videoCoverUrl = it.coverUrl
                        publishLabel = it.publishLabel
                        smartCut = it.smartCut
                    }
                    mDataList.add(itemInfo)
                }
            }
            callback.invoke(hit)
        }
    }

    /**
     * Does nothing when no request was ever made or it is already disposed.
     */
    fun destroy() {
        if(mDisposable!=null && !mDisposable!!.isDisposed){
            mDisposable!!.dispose()
        }
    }
}
