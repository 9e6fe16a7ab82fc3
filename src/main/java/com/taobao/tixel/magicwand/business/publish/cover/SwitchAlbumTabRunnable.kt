/*
 * Passes a manual image path to the presenter's cover page adapter when run.
 */
package com.taobao.tixel.magicwand.business.publish.cover

internal class SwitchAlbumTabRunnable(
        private val presenter: CoverSelectPresenter,
        private val manualPath: String
        ): Runnable{

    override fun run() {
        presenter.mCoverSelectPageAdapter.setManualImage(manualPath)
    }
}
