/*
 * Brings the cover preview up to date: refreshes the exporter, applies the cover and template,
 * then syncs the preview's bubbles from the exporter's list. If a bubble is selected, its clip
 * becomes the exporter's selection and updates the marvel selection. needsRefresh is cleared last.
 */
package com.taobao.tixel.pibusiness.cover

import com.taobao.tixel.piuikit.preview.MarvelView

internal class PresenterRunnable(private val presenter: CoverSelectPresenter) : Runnable {

    override fun run() {
        presenter.baseEnv.getExporter().refresh()
        presenter.applyCoverAndTemplate()
        val preview = presenter.previewPresenter.getView() as MarvelView
        preview.bubbleView.syncBubbles(presenter.baseEnv.getExporter().getBubbleList())

        val drawer = preview.bubbleView.getSelectBubbleDrawer()
        if (drawer != null) {
            presenter.baseEnv.getExporter().selectClip(drawer.getClipId())
            val clip = presenter.baseEnv.getExporter().getSelectedClip()
            if (clip != null) {
                presenter.marvel.selection.update(clip.getDescription())
            }
        }
        presenter.needsRefresh = false
    }
}
