/*
 * Handles a successful hashtag recommendation response. It parses the JSON string, rebuilds the
 * presenter's hashtagRecommends from the result array through handleRecommendItem, and then asks
 * the presenter to show that list.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.util.Log
import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer

internal class SearchResultConsumer<T> internal constructor(private val presenter: SuggestTitlePresenter) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        val data = o as String
        Log.d("requestSearchHashtag", "requestData succ:$data")
        presenter.hashtagRecommends.clear()
        val resultArray = JSON.parseObject(data).getJSONArray("result")
        // If the result array is missing, the size is 0, and the emptied list is still passed to
        // showHashtagList.
        val goodsHashtagSize = resultArray?.size ?: 0
        for (index in 0 until goodsHashtagSize) {
            val title = TitleSuggestion()
            val goodsHashtagObj = resultArray!!.getJSONObject(index)
            presenter.handleRecommendItem(goodsHashtagObj, title)
            presenter.hashtagRecommends.add(title)
        }
        presenter.showHashtagList(presenter.hashtagRecommends, true)
    }
}
