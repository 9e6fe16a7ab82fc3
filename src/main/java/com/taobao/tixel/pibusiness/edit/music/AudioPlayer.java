/*
 * Plays one audio file at a time with a MediaPlayer. play releases any earlier player, prepares
 * the new one asynchronously and starts it when it is prepared. isPlaying becomes true as soon as
 * preparation is requested, and false on completion or release.
 */
package com.taobao.tixel.pibusiness.edit.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer mMediaPlayer;
    public boolean isPlaying;

    private void onPlaybackCompleted(final MediaPlayer.OnCompletionListener listener, MediaPlayer mediaPlayer) {
        isPlaying = false;
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
    }

    private static void startPlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }


    public void play(String path, final MediaPlayer.OnCompletionListener listener) {

        // A null or empty path returns at once and leaves the current player running.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        release();

        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> startPlayer(mp));
            mMediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(listener, mp));

            isPlaying=true;

        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }


    public void release(){

        if (mMediaPlayer !=null){
            try {
                // stop throws IllegalStateException when the player is not yet prepared. It is
                // caught so that release still runs.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer =null;
        }

        isPlaying =false;
    }
}
