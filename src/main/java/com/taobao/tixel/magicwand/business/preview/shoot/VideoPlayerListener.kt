/*
 * Player callback that mirrors playback state onto the preview view: it records the duration,
 * moves the seek bar as a percentage, fades the cover on start and toggles the play icon on pause
 * and play.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.view.View
import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener
import tv.danmaku.ijk.media.player.c as IMediaPlayer

class VideoPlayerListener(private val previewView: ShootCutVideoPreviewView) : EmptyPlayerListener() {
    override fun onMediaPrepared(iMediaPlayer: IMediaPlayer) {
        previewView.duration = previewView.player.duration.toLong()
    }

    override fun onMediaProgressChanged(position: Int, secondaryPosition: Int, total: Int) {
        if (previewView.isSeeking) {
            return
        }
        // Progress is a percentage; for example, position 1500 of total 6000 gives 1500 / 6000 *
        // 100 = 25.
        previewView.videoSeekBar.progress = (position.toDouble() / total.toDouble() * 100).toInt()
    }

    override fun onMediaStart() {
        previewView.hideVideoCover()
    }

    override fun onMediaComplete() {
        previewView.videoSeekBar.progress = 100
    }

    override fun onMediaPause(paused: Boolean) {
        previewView.ivPlayIcon.visibility = View.VISIBLE
    }

    override fun onMediaPlay() {
        previewView.ivPlayIcon.visibility = View.GONE
    }
}
