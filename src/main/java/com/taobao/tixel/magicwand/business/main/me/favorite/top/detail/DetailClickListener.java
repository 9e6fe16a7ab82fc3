/*
 * On click, calls TopFavoriteDetailView.invokeToggleCollect on the view given at construction. The
 * clicked view is not used.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

final class DetailClickListener implements android.view.View.OnClickListener {
    final TopFavoriteDetailView detailView;

    DetailClickListener(TopFavoriteDetailView favoriteDetailView) {
        this.detailView = favoriteDetailView;
    }

    @Override
    public final void onClick(android.view.View view) {
        TopFavoriteDetailView.invokeToggleCollect(detailView);
    }
}
