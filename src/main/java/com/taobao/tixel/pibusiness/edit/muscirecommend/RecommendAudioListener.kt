/*
 * Player callback attached by playRecommendMusic when a track starts at its refrain. Only
 * audioPrepared acts: if currentBean uses its refrain and its start time is above 0, the shared
 * player seeks there. Every other event is ignored.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import com.taobao.taopai.business.music.play.IAudioPlayListener
import com.taobao.taopai.business.music.play.MusicPlayManager

internal class RecommendAudioListener(private val recommendView: MusicRecommendComponent) : IAudioPlayListener {
    override fun audioPrepared(p0: Int) {
        val target = recommendView.currentBean
        if (target != null && target.directUseRefrain) {
            val startTime = target.refrainStartTime
            if (startTime > 0) {
                MusicPlayManager.getInstance().seekTo(startTime)
            }
        }
    }

    override fun audioPlay(p0: Int) {
    }

    override fun audioPause(p0: Int) {
    }

    override fun audioProgress(p0: Int, p1: Int) {
    }

    override fun audioComplete(p0: Int) {
    }

    override fun audioReset(p0: Int) {
    }

    override fun audioReleased(p0: Int) {
    }
}
