/*
 * Success consumer of the favorite-status query, which forwards the payload's `result` list to the
 * lambda given by FavoriteApi.queryFavoriteStatus.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsMaterialFavoriteResponseData

import com.taobao.taopai.material.bean.MaterialDetail
import io.reactivex.functions.Consumer

/**
 * 查询结果消息处理器
 */
class QueryResultConsumer(private val callback: (List<MaterialDetail>) -> Unit) : Consumer<QueryIsMaterialFavoriteResponseData> {
    override fun accept(t: QueryIsMaterialFavoriteResponseData) {
        dispatchResult(t)
    }

    /**
     * Passes the list straight to the callback, with no filtering or copying.
     */
    fun dispatchResult(responseData: QueryIsMaterialFavoriteResponseData){
        val result = responseData.result
        callback(result)
    }
}
