/*
 * Loops playback for a CompleteListener: it seeks the presenter's player to time 0 with the
 * SeekEnd flag, then calls playVideo. The seek comes first so playback restarts from the beginning
 * rather than the end.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.Const;

final class CompleteSeekRunnable implements Runnable {
    final CompleteListener completeListener;

    CompleteSeekRunnable(final CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public final void run() {
        CutVideoEditPresenter.getMarvelBox(completeListener.presenter).player.seekTo(0L, Const.SeekFlag.SeekEnd);
        CutVideoEditPresenter.playVideo(completeListener.presenter);
    }
}
