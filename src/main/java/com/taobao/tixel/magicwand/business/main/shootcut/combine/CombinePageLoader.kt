/*
 * Fetches the next page of videos for one live id, keyed by a page token, through
 * ShootCutDataModel.fetchMoreVideos. The token, the shared data list and the requesting flag are
 * internal, and this loader is passed to RequestMoreCallback together with the caller's callback.
 * destroy disposes a request that is still pending.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.text.TextUtils
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoParams
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import io.reactivex.disposables.Disposable

class CombinePageLoader constructor(internal var mToken: String, private val liveId: Long, internal val mDataList: MutableList<VideoItemInfo>) {
    private var disposable: Disposable? = null
    internal var requesting = false

    fun loadMore(callback: (Boolean) -> Unit) {
        // With no token or a request already in flight, the callback gets false at once and
        // nothing is sent.
        if (TextUtils.isEmpty(mToken) || requesting) {
            callback(false)
            return
        }

        requesting = true
        val params = ShootCutMoreVideoParams()
        params.nextPageToken = mToken
        params.liveId = liveId
        params.shootType = 0
        disposable = ShootCutDataModel.fetchMoreVideos(params, RequestMoreCallback(this, callback))
    }

    fun destroy() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

}
