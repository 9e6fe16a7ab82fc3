package com.taobao.tixel.magicwand.business.preview.shoot

import android.view.View
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

/**
 * The short-cut preview screen's buttons: edit ("confirm") and publish ("cancel") go to the
 * presenter with the previewed video; a tap on the video toggles playback.
 */
class ShootPreviewCallbacks {
    interface Listener {
        fun onConfirm(info: GoodVideoPreviewInfo)

        fun onCancel(info: GoodVideoPreviewInfo)
    }
}

class ConfirmClickListener internal constructor(private val previewView: ShootCutVideoPreviewView) : View.OnClickListener {
    override fun onClick(v: View?) {
        previewView.mPresenter.onConfirm(previewView.info)
    }
}

class CancelClickListener internal constructor(private val previewView: ShootCutVideoPreviewView) : View.OnClickListener {
    override fun onClick(v: View?) {
        previewView.mPresenter.onCancel(previewView.info)
    }
}

class PlayPauseClickListener internal constructor(private val player: PlayCenterController) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (player.isPlaying) {
            player.pause()
        } else {
            player.resume()
        }
    }
}
