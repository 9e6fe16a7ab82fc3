/*
 * Plays one audio path at a time and reports prepare, release and playback progress to an
 * IAudioPlayListener, always with index 0. playAudio creates a new MediaPlayer for a new path and
 * prepares it asynchronously. Until onPrepared sets prepared, seeks are stored and start only
 * requests autoStart. While the player is playing, a Handler message with what 0 reposts itself
 * every 16 ms and forwards the position through dispatchProgress.
 */
package com.taobao.taopai.business.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;

import java.io.IOException;

public class SimpleMusicPlayer implements Handler.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;
    /**
     * Guards every call that needs a prepared player; reset and loading a new path both clear it.
     */
    public boolean prepared = false;
    public int seekMs;
    public String mPath;
    public boolean looping;
    /**
     * When true, onPrepared starts playback as soon as preparation finishes.
     */
    public boolean autoStart = true;
    public IAudioPlayListener audioPlayListener;
    /**
     * Drives progress polling; release nulls it and start recreates it.
     */
    public Handler mHandler;

    public SimpleMusicPlayer(IAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
        mHandler = new Handler(this);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * A seek made before preparation is stored and applied in onPrepared. The stored value is
     * cleared once applied, and 0 means no seek.
     */
    public void seekTo(int msec) {
        // Calling this with 0 while unprepared cancels a pending seek.
        if (mediaPlayer == null || !prepared) {
            this.seekMs = msec;
        } else {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer == null){
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if (audioPlayListener != null){
            audioPlayListener.audioReleased(0);
        }
        if (mHandler != null){
            // Removing pending messages stops the progress polling that start scheduled.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mediaPlayer = null;
    }

    public int getDuration() {
        // Returns 0 until the player is prepared, and again after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public void start() {
        // Before preparation, this only sets autoStart, so onPrepared starts playback and
        // schedules polling at that point.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }else {
            autoStart = true;
        }
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        // The hasMessages check keeps repeated start calls from running more than one polling
        // chain.
        if(!mHandler.hasMessages(0)){
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
    }

    public long getDurationS() {
        // Converts milliseconds to rounded whole seconds with a floor of 1. For example, 2499 ms
        // gives 2, 2500 ms gives 3, and an unprepared player (0 ms) gives 1.
        return Math.max(1, Math.round(getDuration() / 1000.0));
    }

    public void playAudio(String str, boolean loop) {
        try {
            if(str == null || TextUtils.isEmpty(str)){
                Log.e("SimpleMusicPlayer","mediaPlayer playAudio path = " + str);
                return;
            }
            looping = loop;
            // If the same path is requested and a prepared player exists, it is restarted without
            // preparing again; any other path gets a fresh player.
            if (mediaPlayer != null && prepared && TextUtils.equals(str, mPath)) {
                Log.e("SimpleMusicPlayer","mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
                mediaPlayer.start();
                mediaPlayer.setLooping(looping);
            } else {
                mPath = str;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                // the new player is not prepared until onPrepared
                prepared = false;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(str);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When setDataSource fails, the half-built player is dropped and mPath is cleared, so
            // the next call for the same path builds a new player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mPath = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The null check covers a preparation that completes after release.
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        if (audioPlayListener != null){
            audioPlayListener.audioPrepared(0);
        }
        if (seekMs != 0) {
            mediaPlayer.seekTo(seekMs);
            seekMs = 0;
        }
        if (autoStart) {
            start();
        }
        // Looping is set on every preparation from the value given to the latest playAudio call.
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Polling stops once playback stops, and only start() or an automatic start
                // schedules it again.
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mHandler.sendEmptyMessageDelayed(0, 16);
                    dispatchProgress();
                }
                break;
            }
        }
        return false;
    }

    public final void dispatchProgress() {
        dispatchProgress(getCurrentPosition());
    }

    public final void dispatchProgress(int currentPosition) {
        // The millisecond position is multiplied by 1000 before it is reported; for example, 1500
        // ms is sent as 1500000.
        currentPosition *= 1000;
        if (audioPlayListener != null){
            audioPlayListener.audioProgress(0, currentPosition);
        }
    }
}
