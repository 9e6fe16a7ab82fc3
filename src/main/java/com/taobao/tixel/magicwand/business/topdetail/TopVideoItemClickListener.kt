/*
 * Handles a click on a video item. It starts a new QPSession, records the entry operation and
 * template, and asks the TopVideoView to download the video. It then sends one tracking event,
 * chosen by the presenter's hot mode.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession

class TopVideoItemClickListener(private val videoView: TopVideoView, private val presenter: TopVideoView.Callback, private val videoInfo: VideoInfo) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        QPSession.begin()
        // Hot mode records the entry as banner; otherwise it is hotlist.
        ProjectParams.setEnterOp(if (presenter.isHotMode()) "banner" else "hotlist")
        ProjectParams.setTemplate(1)
        videoView.downloadVideo(videoInfo)
        if(presenter.isHotMode()){
            TrackUtils.sendPageExposureSimple("reference_case","copy_to_cut", mapOf("case_id" to videoInfo.videoId))
        }else{
            TopVideoTracker.reportFollowCut(videoInfo.videoId)
        }
    }
}
