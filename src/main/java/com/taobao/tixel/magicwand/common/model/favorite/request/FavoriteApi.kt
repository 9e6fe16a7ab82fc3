/*
 * Sends the three favorite-material requests through MtopRequest2: one page of the favorites list,
 * which of some ids are favorites, and setting or clearing one favorite. Each method fills a
 * request param object with the material type's getType() value, chains api, needLogin, retry and
 * toSingle, maps the response to its data, and subscribes a consumer and an error consumer. The
 * object keeps no state between calls. queryIsFavorite and setFavorite check the login session
 * first and stop early without one, while requestFavoriteList returns its Disposable so the caller
 * can cancel it.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import android.annotation.SuppressLint
import com.taobao.login4android.Login
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.model.DataCallback2
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import io.reactivex.disposables.Disposable

object FavoriteApi {

    @SuppressLint("CheckResult")
    fun requestFavoriteList(
        nextPageToken: String?,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        callback: DataCallback2<GetFavoriteMaterialListResponseData>
    ): Disposable {
        val favoriteListRequestParam = GetFavoriteListRequestParam()
        favoriteListRequestParam.nextPageToken = nextPageToken
        favoriteListRequestParam.type = materialType.getType()
        // StringDataMapper reduces the response to its data string, which FavoriteListParser
        // receives along with the callback. Failures go to CollectErrorHandler with the same
        // callback.
        return MtopRequest2<DefaultResponse>(favoriteListRequestParam, DefaultResponse::class.java)
            .api("mtop.alibaba.tspeditor.app.favorite.list", "1.0")
            .needLogin()
            .retry()
            .toSingle()
            .map(StringDataMapper)
            .subscribe(FavoriteListParser<Any>(callback), CollectErrorHandler<Any>(callback))
    }

    @SuppressLint("CheckResult")
    fun queryIsFavorite(
        ids: String,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        callback: (List<MaterialDetail>) -> Unit
    ) {
        // With no valid session, no request is sent and the callback gets an empty list at once,
        // so a logged-out user sees no favorites.
        if (!Login.checkSessionValid()) {
            callback.invoke(ArrayList())
            return
        }
        val queryIsFavoriteRequestParam = QueryIsFavoriteRequestParam()
        // Every whitespace character is dropped, not only leading or trailing ones, so "12, 34 "
        // is sent as "12,34".
        queryIsFavoriteRequestParam.ids = ids.filter {
            !it.isWhitespace()
        }
        queryIsFavoriteRequestParam.type = materialType.getType()

        // The Disposable is discarded, so this query cannot be cancelled once started.
        MtopRequest2<QueryIsMaterialFavoriteResponseData.QueryIsFavoriteResponse>(
            queryIsFavoriteRequestParam,
            QueryIsMaterialFavoriteResponseData.QueryIsFavoriteResponse::class.java
        ).api("mtop.alibaba.tspeditor.app.favorite.gets", "1.0")
            .needLogin()
            .retry()
            .toSingle()
            .map(QueryResponseMapper)
            .subscribe(QueryFavoriteConsumer(callback), QueryFavoriteErrorConsumer.INSTANCE)
    }

    @SuppressLint("CheckResult")
    fun setFavorite(
        id: String,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        isFavorite: Boolean
    ) {
        // With no valid session the call does nothing, and nothing tells the caller.
        if (!Login.checkSessionValid()) {
            return
        }

        val param = SetFavoriteRequestParam().apply {
            this.id = id
            // opType 0 adds the favorite and 1 removes it.
            opType = if (isFavorite) 0 else 1
            this.type = materialType.getType()
        }

        MtopRequest2<SetFavoriteResponseData.SetFavoriteResponse>(
            param, SetFavoriteResponseData.SetFavoriteResponse::class.java
        ).api("mtop.alibaba.tspeditor.app.favorite", "1.0")
            .needLogin()
            .retry()
            .toSingle()
            .map(SetFavoriteResponseMapper)
            .subscribe(SetFavoriteConsumer, UploadStatusErrorConsumer.INSTANCE)
    }

}
