/*
 * Tracks which videos are favorited in a local list and syncs with the server. toggleFavorite
 * flips an item locally and sends the new state, and queryFavoriteStatus fetches the status for a
 * batch of videos. Both requests run as single-shot Rx chains: build, execute, unwrap with a
 * mapper, then hand off to a consumer. QueryFavoriteConsumer overwrites favoriteVideos with each
 * query result, so the cache reflects the latest query plus any later toggles.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import android.annotation.SuppressLint
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteRequestParam
import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteResponseData
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteRequestParam
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2

class TopFavoriteModel {
    private val TAG = "TopFavoriteModelHelper"
    /**
     * Membership uses VideoInfo equality through contains and remove, not videoId.
     */
    internal val favoriteVideos = ArrayList<VideoInfo>()
    fun getTag() = TAG

    fun toggleFavorite(videoInfo: VideoInfo) {
        // The local list changes before the request is sent, so isFavorite reflects the new state
        // at once.
        val favorite = !isFavorite(videoInfo)
        if (favorite) {
            favoriteVideos.add(videoInfo)
        } else {
            favoriteVideos.remove(videoInfo)
        }
        val id = videoInfo.videoId
        setFavorite(id, favorite)
    }

    /**
     * 批量查询视频是否已收藏
     */
    fun queryFavoriteStatus(videoInfoList: List<VideoInfo>, callback: ((List<VideoInfo>) -> Unit)) {
        //把videoId列表拼成去掉方括号的字符串
        var ids = ArrayList<String>(videoInfoList.size)
        videoInfoList.forEach { ids.add(it.videoId) }
        // Example: ids ["v1","v2"] become "v1, v2".
        val inString = ids.toString().replace("[", "").replace("]", "")
        queryIsFavorite(inString, callback)
    }

    fun isFavorite(videoInfo: VideoInfo): Boolean {
        return favoriteVideos.contains(videoInfo)
    }

    @SuppressLint("CheckResult")
    private fun setFavorite(id: String, favorite: Boolean) {
        val reqParams = SetFavoriteRequestParam()
        reqParams.id = id
        //“0”：收藏
        //“1”：取消收藏
        reqParams.opType = if (favorite) 0 else 1
        val api = "mtop.alibaba.tspeditor.app.favorite"
        val api_version = "1.0"
        // Send the new state and map the response to its data. Success is logged by
        // SetFavoriteConsumer; errors go to ContentIdErrorConsumer.
        MtopRequest2(reqParams, SetFavoriteResponseData.SetFavoriteResponse::class.java)
            .setApi(api, api_version)
            .build()
            .execute()
            .toSingle()
            .map(SetFavoriteMapper)
            .subscribe(SetFavoriteConsumer(this), ContentIdErrorConsumer.INSTANCE)
    }

    @SuppressLint("CheckResult")
    private fun queryIsFavorite(ids: String, callback: ((List<VideoInfo>) -> Unit)) {
        val reqParams = QueryIsFavoriteRequestParam()
        reqParams.ids = ids
        // On success, QueryFavoriteConsumer calls back and replaces favoriteVideos. On error,
        // TopUploadErrorConsumer handles it and the callback is not invoked here.
        MtopRequest2(reqParams, QueryIsFavoriteResponseData.QueryIsFavoriteResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.app.favorite.gets", "1.0")
            .build()
            .execute()
            .toSingle()
            .map(QueryIsFavoriteMapper)
            .subscribe(QueryFavoriteConsumer(this, callback), TopUploadErrorConsumer.INSTANCE)
    }

    /**
     * Empties the cache so that a later isFavorite returns false until the next query.
     */
    fun onDetach() {
        favoriteVideos.clear()
    }
}
