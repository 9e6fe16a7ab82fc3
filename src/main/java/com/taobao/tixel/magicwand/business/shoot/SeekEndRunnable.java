/*
 * Seeks the presenter's marvel player to startUs with the SeekEnd flag and starts playback.
 * switchClip posts this after changing the clip.
 */
package com.taobao.tixel.magicwand.business.shoot;

import com.alibaba.marvel.Const;

class SeekEndRunnable implements Runnable {
    final ShootPlayerPresenter presenter;

    SeekEndRunnable(ShootPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.marvel.player.seekTo(presenter.startUs, Const.SeekFlag.SeekEnd);
        presenter.marvel.player.start();
    }
}
