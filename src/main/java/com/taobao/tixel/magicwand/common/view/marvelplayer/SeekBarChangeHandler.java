/*
 * Turns user drags on the player's seek bar into PlayerListener.onRatioChanged calls with a 0 to 1
 * fraction of the bar's max.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import android.widget.SeekBar;

class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    final MarvelPlayerView playerView;
    final MarvelPlayerView.PlayerListener callback;

    SeekBarChangeHandler(MarvelPlayerView playerView, MarvelPlayerView.PlayerListener callback) {
        this.playerView = playerView;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Programmatic progress changes (b is false) are skipped, so moving the bar from code does
        // not trigger another seek. For example, i = 250 with max 1000 sends 0.25.
        if (!b) {
            return;
        }
        callback.onRatioChanged(i * 1.0f / playerView.seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
