/*
 * Success consumer of FavoriteApi.setFavorite: accept forwards each response to handleResult,
 * whose body is empty.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData

import io.reactivex.functions.Consumer

// 设置结果消息处理器
object SetResultConsumer : Consumer<SetFavoriteResponseData> {
    override fun accept(t: SetFavoriteResponseData) {
        handleResult(t)
    }

    fun handleResult(favoriteListResponseData: SetFavoriteResponseData){
    }
}
