package com.taobao.tixel.magicwand.business.main.shootcut.combine

/**
 * Shows a newly loaded page; previousSize is the list size from before the request.
 */
internal class LoadMoreCallback(
    private val presenter: CombinePreviewPresenter,
    private val previousSize: Int
) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        if (loaded) {
            presenter.refreshViews()
        }
    }
}
