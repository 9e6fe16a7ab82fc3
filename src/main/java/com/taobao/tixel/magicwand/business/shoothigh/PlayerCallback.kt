/*
 * Keeps the play icon in step with the segment preview player: hidden while playing, and shown on
 * any pause, whether playback completed or not.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener

/**
 * 视频播放回调
 */
internal class PlayerCallback(private val presenter: ShootHighPresenter) : EmptyPlayerListener() {

    override fun onMediaPlay() {
        (presenter.shootRecordView as ShootHighRecordView).hidePlayIcon()
    }

    override fun onMediaPause(complated: Boolean) {
        (presenter.shootRecordView as ShootHighRecordView).showPlayIcon()
    }
}
