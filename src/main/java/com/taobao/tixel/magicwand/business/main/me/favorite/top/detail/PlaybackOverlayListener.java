/*
 * Maps player lifecycle events onto the detail view's overlay. Start fades out the cover, play
 * hides the play icon, and pause shows it whether or not the pause came from a click. Other events
 * keep VideoLifecycleAdapter's empty bodies.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

import android.view.View;

public final class PlaybackOverlayListener extends VideoLifecycleAdapter {
    final TopFavoriteDetailView detailView;

    @Override
    public void onVideoStart() {
        detailView.fadeOutCover();
    }

    @Override
    public void onVideoPlay() {
        TopFavoriteDetailView.getPlayIconOf(detailView).setVisibility(View.GONE);
    }

    @Override
    public void onVideoPause(boolean click) {
       TopFavoriteDetailView.getPlayIconOf(detailView).setVisibility(View.VISIBLE);
    }

    PlaybackOverlayListener(TopFavoriteDetailView favoriteDetailView) {
        this.detailView = favoriteDetailView;
    }
}
