/*
 * Handles a failed hashtag search by logging the error, marking the presenter's request as no
 * longer in flight and emptying its hashtag search results.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.util.Log
import io.reactivex.functions.Consumer

internal class HashtagErrorConsumer<T> internal constructor(private val presenter: SuggestTitlePresenter) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        Log.d("requestSearchHashtag", "requestData fail!!", throwable)
        presenter.requestInFlight = false
        presenter.hashtagSearchResults.clear()
    }
}
