/*
 * When the player reports its media prepared, starts the container's cover fade-out. This happens
 * only while the cover is still visible, so a hidden cover is not faded again.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.view.View;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;

class CoverPlayerListener extends EmptyPlayerListener {
    final PlayerContainerView container;

    CoverPlayerListener(PlayerContainerView container) {
        this.container = container;
    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c player) {
        if (container.mCoverIv.getVisibility() == View.VISIBLE) {
            container.fadeOutCover();
        }
    }
}
