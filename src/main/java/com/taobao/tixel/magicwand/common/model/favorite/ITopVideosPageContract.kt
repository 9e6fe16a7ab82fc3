/*
 * Declares the model operations a video page uses to query, check and upload the favorite state of
 * videos.
 */
package com.taobao.tixel.magicwand.common.model.favorite

import com.taobao.tixel.magicwand.business.topdetail.VideoInfo

interface ITopVideosPageContract {
    interface IModel {
        /**
         * Delivers its result through the callback rather than a return value, unlike isFavorite.
         */
        fun queryFavoriteVideos(videoInfoList: List<VideoInfo>, callback: (List<VideoInfo>) -> Unit)
        fun uploadIsFavorite(videoInfo: VideoInfo)
        fun isFavorite(videoInfo: VideoInfo): Boolean
        fun onDetach()
    }
}
