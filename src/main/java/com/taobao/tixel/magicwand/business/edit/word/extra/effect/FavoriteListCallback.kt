/*
 * Receives one page of the favorite list and feeds it into the owning WordEffectFeed. On success
 * it clears the loading flag, stores the next-page token and appends the converted items. On error
 * it posts the message, unless the feed has been destroyed.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.text.TextUtils
import android.util.Log
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData

internal class FavoriteListCallback(private val feed: WordEffectFeed<*>) : DataCallback2<GetFavoriteMaterialListResponseData> {

    override fun onSuccess(data: GetFavoriteMaterialListResponseData) {
        super.onSuccess(data)
        feed.setLoading(false)
        feed.mToken = data.page.nextPageToken
        // A null or empty next token marks the last page, so later request() calls on the feed
        // return early.
        if (TextUtils.isEmpty(feed.mToken)) {
            feed.setHasMore(false)
        }
        val list = data.result
        feed.addData(list)
    }

    override fun onError(msg: String?) {
        super.onError(msg)
        if (!feed.isDestroyed()) {
            Log.d(tagOf(this), "getFavoriteList: failed!!, error msg: $msg")
            feed.notifyError(msg)
        }
    }
}
