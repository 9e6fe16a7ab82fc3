/*
 * Drives the top-video detail page and also serves as the TopVideoView.Callback that its items
 * call into. getView creates the TopVideoDetailView, hands it the player controller and binds the
 * video list. Scope callbacks then pause or resume that player. Favourite state is queried or
 * toggled only while a login session is valid. onDestroy releases the player and the favourite
 * model.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.content.Context
import android.view.View
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.model.favorite.TopFavoriteModel
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class TopVideoDetailPresenter(private val context: Context,
                              private val topVideoInfo: GoodTopVideosInfo
) : BasePresenter2(context), TopVideoView.Callback {

    /**
     * This is set only in getView, and onExitScope reads it, so getView must run first or the
     * lateinit access throws.
     */
    lateinit var videoDetailView: TopVideoDetailView
    private var videoPlayerManager: PlayCenterController? = PlayCenterController(context)

    private val favoriteModel = TopFavoriteModel()
    override fun onTagClick(videoId: String) {
    }

    override fun isCollected(videoInfo: VideoInfo): Boolean {
        // A logged-out user always sees a video as not collected, and the model is not asked.
        if (!Login.checkSessionValid()) {
            return false
        }
        return favoriteModel.isFavorite(videoInfo)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // This pause is paired with the resume in onExitScope.
        videoPlayerManager?.pause()
        if (Login.checkSessionValid()) {
            val favoriteQueryCallback = FavoriteQueryCallback(this)
            // Starts a status query for the whole list; the results arrive through
            // FavoriteQueryCallback, which holds this presenter.
            favoriteModel.queryFavoriteStatus(topVideoInfo.videoInfoList, favoriteQueryCallback)
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        videoPlayerManager?.resume()
        // Reports how the list was left, sending the view's current selected position as list_id.
        TopVideoTracker.reportListBack(topVideoInfo,videoDetailView.currentSelectedPos)
    }

    override fun isHotMode(): Boolean {
        return false
    }

    override fun onCollectChanged(videoInfo: VideoInfo) {
        if (Login.checkSessionValid()) {
            favoriteModel.toggleFavorite(videoInfo)
        }
    }

    override fun onFollowCut(videoInfo: VideoInfo) {
    }

    override fun getView(): View {
        videoDetailView = TopVideoDetailView(context, this)
        videoPlayerManager?.let { videoDetailView.videoPlayerManager = it }
        videoDetailView.bindData(topVideoInfo)
        return videoDetailView;
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before the controller is destroyed, and then the favourite model
        // is detached.
        videoPlayerManager?.setPlayerListener(null)
        videoPlayerManager?.destroy()
        favoriteModel.onDetach()
    }
}
