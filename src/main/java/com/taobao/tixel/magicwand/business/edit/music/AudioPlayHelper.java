/*
 * Holds at most one MediaPlayer: play releases the current one, prepares the new file and starts
 * it, and release stops and frees it. playing is cleared on completion, failure or release.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one local audio file at a time; a new play stops the previous one.
 */
public class AudioPlayHelper {
    private static final String TAG = "AudioPlayHelper";
    private MediaPlayer mediaPlayer;
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void play(String path, MediaPlayer.OnCompletionListener completionListener) {
        release();
        try {
            MediaPlayer player = new MediaPlayer();
            // Stored before setup so the catch can release a player that setDataSource or prepare
            // rejected.
            mediaPlayer = player;
            player.setDataSource(path);
            player.setLooping(false);
            player.setOnCompletionListener(mp -> {
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            });
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            Log.e(TAG, "play failed: " + path, e);
            release();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException on a player that never prepared; release still
                // runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }
}
