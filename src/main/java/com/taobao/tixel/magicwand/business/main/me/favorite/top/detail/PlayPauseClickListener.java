/*
 * Toggles the detail view's player on click: it pauses when the player is playing and resumes
 * otherwise. The player manager is fetched through the static accessor on each call.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

final class PlayPauseClickListener implements android.view.View.OnClickListener {
    final TopFavoriteDetailView detailView;

   PlayPauseClickListener(TopFavoriteDetailView favoriteDetailView) {
        this.detailView = favoriteDetailView;
    }

    @Override
    public final void onClick(android.view.View view) {
        if (TopFavoriteDetailView.getPlayerManagerOf(detailView).isPlaying()) {
            TopFavoriteDetailView.getPlayerManagerOf(detailView).pause();
        } else {
            TopFavoriteDetailView.getPlayerManagerOf(detailView).resume();
        }
    }
}
