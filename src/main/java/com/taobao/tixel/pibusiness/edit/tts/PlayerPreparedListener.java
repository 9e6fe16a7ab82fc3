/*
 * Starts playback of the captured MediaPlayer as soon as its asynchronous preparation finishes;
 * the player passed to onPrepared is ignored.
 */
package com.taobao.tixel.pibusiness.edit.tts;

import android.media.MediaPlayer;

import kotlin.Metadata;

@Metadata
final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
    final MediaPlayer player;

    PlayerPreparedListener(MediaPlayer mediaPlayer)
    {
        player = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        player.start();
    }
}
