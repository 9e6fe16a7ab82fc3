package com.taobao.tixel.magicwand.business.topdetail

/**
 * Once the collect states of the list are known, the pages are bound again so their collect icons
 * show them.
 */
internal class FavoriteQueryCallback(private val presenter: TopVideoDetailPresenter) : (List<VideoInfo>) -> Unit {
    override fun invoke(favorites: List<VideoInfo>) {
        presenter.videoDetailView.refreshItems()
    }
}
