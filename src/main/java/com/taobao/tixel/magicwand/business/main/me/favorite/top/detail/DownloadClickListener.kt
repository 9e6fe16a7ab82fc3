/*
 * Handles a tap on the favorite detail download control. It opens a QPSession, then records the
 * entry as favorites with template 1 in ProjectParams. It asks the view's presenter to download
 * and finally reports the video id to TopVideoTracker.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import android.view.View
import com.taobao.tixel.magicwand.business.topdetail.TopVideoTracker
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession

internal class DownloadClickListener(private val view: TopFavoriteDetailView, private val info: VideoInfo) : View.OnClickListener {
    override fun onClick(v: View) {

        QPSession.begin()

        ProjectParams.setEnterOp("favorites")
        ProjectParams.setTemplate(1)
        view.presenter.downloadVideo()

        TopVideoTracker.reportAddVideo(info.videoId)
    }
}
