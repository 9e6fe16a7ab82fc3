/*
 * On a failed hashtag search, logs the error and clears the presenter's hashtagRecommends, leaving
 * the in-flight flag untouched.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.util.Log
import io.reactivex.functions.Consumer

internal class SearchErrorConsumer<T> internal constructor(private val presenter: SuggestTitlePresenter) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        Log.d("requestSearchHashtag", "requestData fail!!", throwable)
        presenter.hashtagRecommends.clear()
    }
}
