/*
 * Runnable that calls invokePlayVideo on the detail view and then start on its player manager, in
 * that order.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

final class StartPlaybackRunnable implements Runnable {
    final TopFavoriteDetailView detailView;

    StartPlaybackRunnable(TopFavoriteDetailView favoriteDetailView) {
        this.detailView = favoriteDetailView;
    }

    @Override
    public final void run() {
        TopFavoriteDetailView.invokePlayVideo(detailView);
        TopFavoriteDetailView.getPlayerManagerOf(detailView).start();
    }
}
