/*
 * Runs the presenter's editor setup in a fixed order: seek, bubbles and picture enhance, then the
 * main cover project, committed with transact. If a cover template pair exists, its project is
 * selected and committed as well, and mTemplateTransact records that.
 */
package com.taobao.tixel.magicwand.business.publish.cover

internal class SetUpMarvelRunnable(
    private val presenter: CoverSelectPresenter
) : Runnable {

    override fun run() {
        // The whole setup is skipped once the presenter is destroyed.
        if (presenter.mIsDestroy) {
            return
        }
        presenter.handleProgressSeek()
        presenter.handleBubbles()
        presenter.handleInitPicEnhance()
        presenter.selectCoverMainProject()
        presenter.mMarvelBox.meEditor.transact()
        if (presenter.coverTemplatePair != null) {
            presenter.selectCoverTemplateProject()
            presenter.mMarvelBox.meEditor.transact()
            presenter.mTemplateTransact = true
        }
    }
}
