/*
 * Plays one audio track at a time through a single shared MediaPlayer. It reports each state
 * change to an IAudioPlayListener, tagged with the caller's index of the item playing. Loading a
 * path resets the player, reports audioReset for the previous index, stores the new index and
 * prepares asynchronously. onPrepared, or a seek-then-play lambda, then marks the player prepared
 * and starts it. pause sets a flag that lets playAudio resume instead of reloading. release frees
 * the player and drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.taobao.taopai.business.music.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

public class MusicPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * volatile so that the double-checked getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile MusicPlayManager INSTANCE;
    private MediaPlayer mCurrentMediaPlayer = new MediaPlayer();
    private IAudioPlayListener audioPlayListener;
    private boolean prepared = false;
    /**
     * Set by pause, and cleared on start or reset. playAudio resumes only when this flag is set
     * and the caller asks to consume it.
     */
    private boolean pauseCalled = false;
    /**
     * The caller's index of the item loaded, or -1 when none is loaded. Every listener callback
     * passes this value.
     */
    private int index = -1;

    public static MusicPlayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicPlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicPlayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Starts the player without preparing it. It is used once the player is prepared, or to resume
     * after pause.
     */
    private void playAudio() {
        mCurrentMediaPlayer.start();
        updatePauseState(false);
        if (audioPlayListener != null) {
            audioPlayListener.audioPlay(index);
        }
    }

    private void reset() {
        pauseCalled = false;
        prepared = false;
        mCurrentMediaPlayer.reset();
    }

    /**
     * Returns false for an empty path or when setDataSource throws. Otherwise it returns true as
     * soon as async preparation has begun, before the track is ready. For example, with index 3
     * and a seek of 5000: the previous index gets audioReset, index becomes 3, and when
     * preparation ends the lambda reports audioPrepared(3), seeks to 5000 ms and plays.
     */
    private boolean setDataSourceImpl(final String path, final int finalIndex, long seekToMs) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            reset();
            if (index != -1 && audioPlayListener != null) {
                /**
                 * 重置控件状态
                 */
                audioPlayListener.audioReset(index);
            }
            index = finalIndex;
            mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A positive seek gets its own prepared callback so the seek happens before start.
            // Zero or a negative value uses onPrepared, which starts from the beginning.
            if (seekToMs > 0) {
                mCurrentMediaPlayer.setOnPreparedListener(mp -> {
                    if (audioPlayListener != null) {
                        audioPlayListener.audioPrepared(index);
                    }
                    prepared = true;
                    mCurrentMediaPlayer.seekTo((int) seekToMs);
                    playAudio();
                });
            } else {
                mCurrentMediaPlayer.setOnPreparedListener(this);
            }
            // setDataSource runs only after reset, because MediaPlayer accepts a data source only
            // in its idle state.
            mCurrentMediaPlayer.setDataSource(path);
            mCurrentMediaPlayer.prepareAsync();
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        mCurrentMediaPlayer.setOnErrorListener(this);
        return true;
    }

    private void updatePauseState(boolean pauseCalled) {
        this.pauseCalled = pauseCalled;
    }

    /**
     * Returns -1 until the player is prepared. Any exception from the player is printed and also
     * results in -1.
     */
    public long getCurrentPosition() {
        if (prepared) {
            try {
                return mCurrentMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1L;
    }

    public long getDuration() {
        if (prepared) {
            return mCurrentMediaPlayer.getDuration();
        }
        return -1L;
    }

    public boolean isPlaying(){
       return  mCurrentMediaPlayer.isPlaying();
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (audioPlayListener != null) {
            audioPlayListener.audioComplete(index);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // For any error except server-died, the player is reset and false is returned, which makes
        // MediaPlayer call onCompletion as well. A server-died error releases everything and
        // clears the singleton.
        if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            reset();
            return false;
        }
        prepared = false;
        release();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(index);
        }
        prepared = true;
        playAudio();
    }

    public void pause() {
        updatePauseState(true);
        mCurrentMediaPlayer.pause();
        if (audioPlayListener != null) {
            audioPlayListener.audioPause(index);
        }
    }

    public void playAudio(@NonNull String path, boolean consumePauseState, final int finalIndex) {
        // Resumes only when the caller allows it and pause was the last state change. Otherwise
        // the path is loaded again from the start, even if it is the same path.
        boolean isContinue = consumePauseState && pauseCalled;
        if (isContinue) {
            playAudio();
        } else {
            setDataSourceImpl(path, finalIndex, 0L);
        }
    }

    public void playAudio(@NonNull String path, boolean consumePauseState, final int finalIndex, long seekToMs) {
        boolean isContinue = consumePauseState && pauseCalled;
        if (isContinue) {
            playAudio();
        } else {
            setDataSourceImpl(path, finalIndex, seekToMs);
        }
    }

    public void release() {
        reset();
        mCurrentMediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased(index);
        }
        // Clearing INSTANCE lets getInstance build a new manager with a new MediaPlayer. This
        // object's player is null afterwards.
        INSTANCE = null;
        mCurrentMediaPlayer = null;
    }

    /**
     * Resets the player and, if an item was loaded, reports audioReset for it and sets index back
     * to -1. With no listener set, index keeps its value.
     */
    public void resetVideo() {
        reset();
        if (index != -1 && audioPlayListener != null) {
            audioPlayListener.audioReset(index);
            index = -1;
        }
    }

    public void seekTo(long seekMs) {
        mCurrentMediaPlayer.seekTo((int) seekMs);
    }

    public void setAudioPlayListener(IAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }
}
