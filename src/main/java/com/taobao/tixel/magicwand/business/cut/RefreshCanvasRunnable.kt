/*
 * Sets the presenter's MarvelBox canvas to the surface view's measured size, which stays zero
 * until that view has been measured.
 */
package com.taobao.tixel.magicwand.business.cut

class RefreshCanvasRunnable(val mPresenter: CutVideoEditPresenter) : Runnable {
    override fun run() {
        val width = CutVideoEditPresenter.getVideoEditView(mPresenter).getSurfaceView().getMeasuredWidth()
        val height = CutVideoEditPresenter.getVideoEditView(mPresenter).getSurfaceView().getMeasuredHeight()
        CutVideoEditPresenter.getMarvelBox(mPresenter).canvas.setCanvasSize(width, height)
    }
}
