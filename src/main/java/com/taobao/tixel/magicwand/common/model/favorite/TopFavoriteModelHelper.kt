/*
 * Tracks which videos are favorited for a top videos page, holding the set locally and syncing it
 * through two remote calls. queryFavoriteVideos sends the ids of the given videos and, on success,
 * hands the returned list to the caller and then makes it the local set. uploadIsFavorite flips
 * one video's local state and sends the new state without waiting for a reply. isFavorite reads
 * only the local set, which onDetach empties.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import android.annotation.SuppressLint
import android.util.Log

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteRequestParam
import com.taobao.tixel.magicwand.common.model.favorite.request.QueryIsFavoriteResponseData
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteRequestParam
import com.taobao.tixel.magicwand.common.model.favorite.request.SetFavoriteResponseData
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder

class TopFavoriteModelHelper : ITopVideosPageContract.IModel {

    private val mFavoriteVideoList = mutableListOf<VideoInfo>()
    val TAG = "TopFavoriteModelHelper"

    override fun queryFavoriteVideos(videoInfoList: List<VideoInfo>, callback: (List<VideoInfo>) -> Unit) {
        val videoIds = mutableListOf<String?>()
        // A null videoId is kept and prints as null; for ids 1 and 2 the sent string is "1, 2",
        // with a space after the comma.
        videoInfoList.forEach { videoIds.add(it.videoId) }
        // Ids are sent as a comma separated list without brackets
        queryVideosIsFavorite(videoIds.toString().replace("[", "").replace("]", ""), callback)
    }

    override fun isFavorite(videoInfo: VideoInfo): Boolean {
        // A match depends on how VideoInfo defines equality.
        return mFavoriteVideoList.contains(videoInfo)
    }

    override fun uploadIsFavorite(videoInfo: VideoInfo) {
        // The local list changes before the request is sent, and a failed upload only logs, so the
        // local state is not rolled back.
        val isFavoriteNow: Boolean = !isFavorite(videoInfo)
        if (isFavoriteNow) {
            mFavoriteVideoList.add(videoInfo)
        } else {
            mFavoriteVideoList.remove(videoInfo)
        }
        uploadFavoriteStatus(videoInfo.videoId, isFavoriteNow)
    }

    @SuppressLint("CheckResult")
    private fun queryVideosIsFavorite(ids: String, callback: (List<VideoInfo>) -> Unit) {
        val params = QueryIsFavoriteRequestParam().also { it.ids = ids }
        val requestBuilder = RequestBuilder<QueryIsFavoriteRequestParam, QueryIsFavoriteResponseData>(
            params,
            QueryIsFavoriteResponseData.QueryIsFavoriteResponse::class.java
        )
            .setTarget("mtop.alibaba.tspeditor.app.favorite.gets", "1.0")
            .withoutECode()
            .withoutSession()
            .toSingle()

        requestBuilder.map { it.data }.subscribe({
            Log.d(TAG, "queryVideosIsFavorite  size = ${it.result.size} ,  ${it.result}")
            callback.invoke(it.result)
            // The callback runs before the local list is replaced, so isFavorite called inside it
            // still sees the old list.
            mFavoriteVideoList.clear()
            mFavoriteVideoList.addAll(it.result)
        }, {
            // On failure the callback is never invoked and the local list keeps its old contents.
            Log.e("TopFavoriteModelHelper", "uploadContentId fail!")
        })
    }

    @SuppressLint("CheckResult")
    private fun uploadFavoriteStatus(videoId: String, isFavorite: Boolean) {
        val params = SetFavoriteRequestParam().also {
            it.id = videoId
            // opType 0 marks a favorite and 1 removes it.
            it.opType = if (isFavorite) 0 else 1
        }
        val requestBuilder = RequestBuilder<SetFavoriteRequestParam, SetFavoriteResponseData>(
            params,
            SetFavoriteResponseData.SetFavoriteResponse::class.java
        )
            .setTarget("mtop.alibaba.tspeditor.app.favorite", "1.0")
            .withoutECode()
            .withoutSession()
            .toSingle()

        requestBuilder.map { it.data }.subscribe({
            Log.d(TAG, "uploadFavoriteStatus ${it.success}")
        }, {
            Log.e("TopFavoriteModelHelper", "uploadContentId fail!")
        })
    }


    override fun onDetach() {
        mFavoriteVideoList.clear()
    }
}
