/*
 * Previews each anti-banding choice from an adjust dialog on the host's camera right away. On
 * close, it either keeps and saves that mode or puts the camera back to the host's mode.
 */
package com.taobao.tixel.magicwand.business.shoot.common

class AntibandingDialogListener(internal val host: BaseShootRecordPresenter) : AdjustDialog.Listener {

    override fun onReset() {

    }

    override fun onAutoChanged() {

    }

    override fun onSeekChanged(progress: Int) {
        // Ids 201-203 become modes 0-2, and anything else becomes 3. This is the same mapping as
        // idToAntibandingMode.
        val item = when (progress) {
            201 -> 0
            202 -> 1
            203 -> 2
            else -> 3
        }
        // 切换防闪烁
        host.cameraController.antibandingMode = item
    }

    override fun onSeekStopped(progress: Int) {

    }

    override fun onDialogClose(closeType: Int) {
        // Close type 1 commits the previewed camera mode. Any other type discards it.
        if (closeType == 1) {
            host.antibandingMode = host.cameraController.antibandingMode
            val context = host.presenterContext
            host.presenter.setAntibandingMode(context, host.antibandingMode)
        } else {
            host.cameraController.antibandingMode = host.antibandingMode
        }
    }

}
