/*
 * Handles a successful hashtag search. It casts the emitted value to a JSON string, clears the
 * presenter's in-flight flag and its old results, and then builds one TitleSuggestion per entry of
 * the recommendHashtags array through the presenter's handleRecommendItem.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.util.Log
import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer

internal class HashtagSuccessConsumer<T> internal constructor(private val presenter: SuggestTitlePresenter, private val onItemAdded: Runnable?) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        val data = o as String
        Log.d("requestSearchHashtag", "requestData succ:$data")
        presenter.requestInFlight = false
        presenter.hashtagSearchResults.clear()
        val resultList = JSON.parseObject(data).getJSONArray("recommendHashtags")
        // If the recommendHashtags array is missing, the size is 0, so the results stay empty and
        // onItemAdded never runs.
        val size = resultList?.size ?: 0
        for (index in 0 until size) {
            val title = TitleSuggestion()
            val item = resultList!!.getJSONObject(index)
            presenter.handleRecommendItem(item, title)
            presenter.hashtagSearchResults.add(title)
            // Runs once per added item, so three hashtags give three calls.
            onItemAdded?.run()
        }
    }
}
