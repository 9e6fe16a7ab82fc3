/*
 * Sets the camera overlay's top offset to the preview view height; it throws if
 * cameraOverlayHelper is null.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class PreviewHeightTask(private val presenter: BaseShootRecordPresenter) : Runnable {
    override fun run() {
        presenter.cameraOverlayHelper!!.setTopOffset(presenter.shootRecordView.getPreviewViewHeight())
    }
}
