/*
 * Sends three kinds of material-favorite requests: a batch check of which ids are favorites, a
 * fire-and-forget favorite toggle, and a paged fetch of the favorite list. Each method fills a
 * request param and sets an API name and version through RequestBuilder, without ecode or session.
 * It then turns the request into a Single, maps it to the response's data, and subscribes. The
 * first two methods return early when Login reports no valid session; the list fetch makes no such
 * check and returns its Disposable so the caller can cancel it.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request

import android.annotation.SuppressLint
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.getTAG
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.common.model.IRequestCallBack
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import io.reactivex.disposables.Disposable

object MaterialFavoriteRequestHelper {

    @SuppressLint("CheckResult")
    fun queryIsFavorite(
        ids: String,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        callback: (List<MaterialDetail>) -> Unit
    ) {
        // With no valid session the callback still receives an empty list, so the caller gets a
        // reply without any network call.
        if (!Login.checkSessionValid()) {
            callback(ArrayList())
            return
        }
        val requestParam = QueryIsFavoriteRequestParam()
        // Strips every whitespace character from the id string, so "a, b ,c" is sent as "a,b,c".
        requestParam.ids = ids.filter { !it.isWhitespace() }
        requestParam.type = materialType.getType()
        RequestBuilder(requestParam, QueryIsMaterialFavoriteResponseData.QueryIsFavoriteResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.favorite.gets", "1.0")
            .withoutECode()
            .withoutSession()
            .toSingle()
            .map {
                it.data
            }
            .subscribe({
                Log.d(getTAG(this), "queryIsFavorite  size = ${it.result.size} ,  ${it.result}")
                callback(it.result)
            }, {
                // On failure the callback is not invoked, so a caller waiting on it gets no reply
                // at all.
                Log.e(getTAG(this), "queryIsFavorite fail! ${it?.message}")
                it?.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun uploadFavoriteStatus(
        id: String,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        isFavorite: Boolean
    ) {
        // Without a valid session nothing is sent, and the caller receives no signal of that.
        if (!Login.checkSessionValid()) return

        val requestParam = SetFavoriteRequestParam()
        requestParam.id = id
        // A favorite is sent as opType 0 and an unfavorite as 1.
        requestParam.opType = if (isFavorite) 0 else 1
        requestParam.type = materialType.getType()

        RequestBuilder(requestParam, SetFavoriteResponseData.SetFavoriteResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.favorite", "1.0")
            .withoutECode()
            .withoutSession()
            .toSingle()
            .map {
                it.data
            }
            .subscribe({
                // The outcome is only logged; this method exposes no way for callers to learn
                // whether the change was stored.
                Log.d(getTAG(this), "uploadFavoriteStatus ${it.success}")
            }, {
                Log.e(getTAG(this), "uploadFavoriteStatus error ${it?.message}")
                it?.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun requestFavoriteList(
        nextPageToken: String?,
        materialType: IMaterialFavoriteDataCenter.MaterialType,
        callback: IRequestCallBack<GetFavoriteMaterialListResponseData>
    ): Disposable {
        val requestParam = GetFavoriteListRequestParam()
        requestParam.nextPageToken = nextPageToken
        requestParam.type = materialType.getType()

        // The response is read as DefaultResponse, and its data is parsed by hand in the success
        // handler instead of being bound to a typed class.
        return RequestBuilder(requestParam, DefaultResponse::class.java)
            .setTarget("mtop.alibaba.tspeditor.app.favorite.list", "1.0")
            .withoutECode()
            .withoutSession()
            .toSingle()
            .map {
                it.data
            }
            .subscribe({
                val data = GetFavoriteMaterialListResponseData()
                // Every lookup below is null-safe, so a null parse result yields a null page token
                // and an empty result list.
                val resultResponse = JSON.parseObject(it)
                data.page = GetFavoriteMaterialListResponseData.Page().apply {
                    this.nextPageToken =
                        resultResponse?.getJSONObject("page")?.getString("nextPageToken")
                }
                // The list starts empty so that a missing "result" array still gives callers a
                // non-null list.
                data.result = ArrayList()
                val jsonArray =
                    resultResponse?.getJSONArray("result")
                if (jsonArray != null) data.result.addAll(MaterialRequest.parseMaterialList(jsonArray))
                callback.onLoadSuccess(data)
            }, {
                Log.d(
                    getTAG(this),
                    "requestCollectDataList  failed !!! error:  ${it?.message}"
                )
                // The message passed on may be null when the error carries none.
                callback.onLoadFail(it?.message)
            })
    }
}
