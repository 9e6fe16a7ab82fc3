/*
 * Runnable that copies the surface view's measured width and height into the preview canvas size;
 * it must run after layout, because unmeasured views report zero.
 */
package com.taobao.tixel.pibusiness.template.edit

class SurfaceSizeSyncTask constructor(private val presenter: TemplateVideoEditPresenter) : Runnable {

    override fun run() {
        presenter.mVideoEditView.surfaceView.let {
            val width = it.measuredWidth
            val height = presenter.mVideoEditView.surfaceView.measuredHeight
            presenter.previewHolder.canvas.setCanvasSize(width, height)
        }
    }
}
