/*
 * Starts playback on the MediaPlayer this listener was built with once preparation finishes,
 * ignoring the player argument.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.media.MediaPlayer;

final class PlayerPreparedListener
        implements MediaPlayer.OnPreparedListener {
    final MediaPlayer player;

    PlayerPreparedListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        player.start();
    }
}
