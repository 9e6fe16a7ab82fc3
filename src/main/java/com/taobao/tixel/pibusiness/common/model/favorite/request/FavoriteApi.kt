/*
 * Sends the favorite requests (list favorites, query favorite status, set or clear a favorite) as
 * RxJava Singles built by RequestBuilder, subscribing at once so each request starts when its
 * method is called. Every method fills a request param with the material type's `type`, names the
 * API and version, calls disableEcode and disableSession, maps the raw response to its data
 * payload, and hands that payload to a success consumer or an error consumer. Only the status
 * query and the set call check the login session first.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request

import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteRequestParam

import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteRequestParam

import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteListRequestParam

import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData

import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsMaterialFavoriteResponseData

import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData

import android.annotation.SuppressLint
import com.taobao.login4android.Login
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.model.DataCallback2
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import io.reactivex.disposables.Disposable

object FavoriteApi {

    /**
     * Only this method returns its Disposable, so the caller can cancel the list request. It
     * passes `nextPageToken`, null included, into the param unchanged. Results go to
     * FavoriteListConsumer and errors to ErrorMessageConsumer, and both wrap the same callback.
     */
    @SuppressLint("CheckResult")
    fun queryFavoriteMaterials(nextPageToken: String?, materialType: IMaterialFavoriteDataCenter.MaterialType, callback: DataCallback2<GetFavoriteMaterialListResponseData>) : Disposable {
        val param = GetFavoriteListRequestParam().also {
            it.nextPageToken = nextPageToken
            it.type = materialType.type
        }
        return RequestBuilder(param, DefaultResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.favorite.list", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(StringResponseMapper)
                .subscribe(FavoriteListConsumer<Any>(callback), ErrorMessageConsumer<Any>(callback))
    }

    @SuppressLint("CheckResult")
    fun queryFavoriteStatus(ids: String, materialType: IMaterialFavoriteDataCenter.MaterialType, callback: (List<MaterialDetail>) -> Unit) {
        // With no valid session, the callback gets an empty list right away and no request is
        // made.
        if (!Login.checkSessionValid()) {
            callback(ArrayList())
            return
        }
        val param = QueryIsFavoriteRequestParam().also {
            // Strips every whitespace character from the id string, so "12, 34" is sent as
            // "12,34".
            it.ids = ids.filterNot {
                it.isWhitespace()
            }
            it.type = materialType.type
        }
        // Errors go only to PrintErrorConsumer, so the callback is not called when the request
        // fails.
        RequestBuilder(param, QueryIsMaterialFavoriteResponseData.QueryIsFavoriteResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.favorite.gets", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(QueryResponseMapper)
                .subscribe(QueryResultConsumer(callback), PrintErrorConsumer.INSTANCE)
    }

    @SuppressLint("CheckResult")
    fun setFavorite(id: String, materialType: IMaterialFavoriteDataCenter.MaterialType, favorite: Boolean) {
        // With no valid session, the call returns silently and nothing is sent.
        if (!Login.checkSessionValid()) {
            return
        }
        val param = SetFavoriteRequestParam().also {
            it.id = id
            // opType is 0 when adding a favorite and 1 when removing one.
            it.opType = if (favorite) 0 else 1
            it.type = materialType.type
        }
        // The caller gets no result: success goes to SetResultConsumer and errors go to
        // ErrorLogConsumer.
        RequestBuilder(param, SetFavoriteResponseData.SetFavoriteResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.app.favorite", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(SetResponseMapper)
                .subscribe(SetResultConsumer, ErrorLogConsumer.INSTANCE)
    }
}
