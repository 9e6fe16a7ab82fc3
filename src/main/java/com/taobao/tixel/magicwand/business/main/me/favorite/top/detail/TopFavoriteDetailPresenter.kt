/*
 * Presents a favorited video's detail screen. getView builds a TopFavoriteDetailView bound to the
 * VideoInfo, and that view's download action calls back into downloadVideo. A PlayCenterController
 * created at construction is paused when this presenter's scope is entered and resumed when it is
 * exited. It is detached from its listener and destroyed together with the presenter.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.download.FileDownloadHandler
import com.taobao.tixel.magicwand.common.download.PlayUrls
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class TopFavoriteDetailPresenter(val context: Context, private val videoInfo: VideoInfo) : BasePresenter2(context) {
    private var player: PlayCenterController?

    init {
        player = PlayCenterController(context)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        if (player != null) {
            player!!.pause()
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        if (player != null) {
            player!!.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player!!.setPlayerListener(null)
            player!!.destroy()
        }
    }

    override fun getView(): View {
        // A new view is built on every call, each bound to the same VideoInfo.
        val view=TopFavoriteDetailView(context,this)
        view.bindVideoInfo(videoInfo)
        return view
    }

    /**
     * Does nothing when the video id is null or empty; otherwise it builds the play URL from the
     * id and starts a FileDownloadHandler with a ShareUploadCallback. mContext must be an
     * Activity, or the cast throws ClassCastException.
     */
    fun downloadVideo() {
        if(!TextUtils.isEmpty(videoInfo.videoId)) {
            val url = PlayUrls.buildPlayUrl(videoInfo.videoId)
            val downloadHandler = FileDownloadHandler(mContext as Activity, videoInfo.videoId, url)
            downloadHandler.setCallback(ShareUploadCallback(this))
            TLog.loge("TopFavorite", "TopFavoriteDetailPresenter", "downloadVideo")
            downloadHandler.start()
        }
    }

}
