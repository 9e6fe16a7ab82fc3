/*
 * Pauses the presenter's marvel player, seeks it back to startUs with the SeekStart flag and
 * starts it again. onProgress posts this once playback passes the clip end, looping the clip.
 */
package com.taobao.tixel.magicwand.business.shoot;

import com.alibaba.marvel.Const;

class SeekStartRunnable implements Runnable {
    final ShootPlayerPresenter presenter;

    SeekStartRunnable(ShootPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.marvel.player.pause();
        presenter.marvel.player.seekTo(presenter.startUs, Const.SeekFlag.SeekStart);
        presenter.marvel.player.start();
    }
}
