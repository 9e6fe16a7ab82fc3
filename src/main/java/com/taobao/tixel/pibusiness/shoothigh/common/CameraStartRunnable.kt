/*
 * Initializes the controller's audio with the presenter's context, then toggles recording on that
 * presenter.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class CameraStartRunnable(private val presenter: BaseShootRecordPresenter) : Runnable {
    override fun run() {
        presenter.cameraController?.initAudio(presenter.mContext)
        presenter.toggleRecording()
    }
}
