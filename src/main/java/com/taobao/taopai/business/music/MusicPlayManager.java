/*
 * Process-wide player for music items, each identified by an index, built around one reusable
 * MediaPlayer. Starting a new item resets the player, tells the listener that the previous index
 * was reset, and prepares the new path asynchronously. onPrepared then starts playback, so the
 * listener sees audioReset, audioPrepared and audioPlay in that order. release tears down the
 * player and clears the singleton, so the next getInstance call builds a fresh one.
 */
package com.taobao.taopai.business.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MusicPlayManager implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaPlayer mCurrentMediaPlayer;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile MusicPlayManager INSTANCE;
    public boolean pauseCalled = false;
    /**
     * Index of the item currently loaded, or -1 when none is loaded.
     */
    public int index = -1;
    // 播放状态监听
    public IAudioPlayListener audioPlayListener;

    public void setAudioPlayListener(IAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    public MusicPlayManager() {
        mCurrentMediaPlayer = new MediaPlayer();
    }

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

    public boolean isPlaying() {
        return mCurrentMediaPlayer.isPlaying();
    }

    public final void playAudio() {
        mCurrentMediaPlayer.start();
        updatePauseState(false);
        if (audioPlayListener != null) {
            audioPlayListener.audioPlay(index);
        }
    }

    public void playAudio(String path, boolean resumeIfPaused, int index) {
        // The existing source is resumed only when the caller asks for it and a pause was
        // recorded. Otherwise the path is loaded from scratch, even if it is the same path.
        if (resumeIfPaused && pauseCalled) {
            playAudio();
        } else {
            setDataSourceImpl(path, index);
        }
    }

    /**
     * 更新暂停状态
     */
    public final void updatePauseState(boolean pauseCalled) {
        this.pauseCalled = pauseCalled;
    }

    /**
     * 释放资源
     */
    public void release() {
        reset();
        mCurrentMediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased(index);
        }
        // After release this object's player is null, so the object must not be used again;
        // callers get a new instance from getInstance.
        INSTANCE = null;
        mCurrentMediaPlayer = null;
    }

    public final void reset() {
        pauseCalled = false;
        mCurrentMediaPlayer.reset();
    }

    public void resetVideo() {
        reset();
        if (index != -1) {
            if (audioPlayListener != null) {
                audioPlayListener.audioReset(index);
                index = -1;
            }
        }
    }

    /**
     * Returns false for an empty path or when the player rejects the source. On such a failure,
     * index already holds the new value.
     */
    public final boolean setDataSourceImpl(String path, int index) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            reset();
            // 播放前回调
            if (this.index != -1 && audioPlayListener != null) {
                audioPlayListener.audioReset(this.index);
            }
            this.index = index;
            mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentMediaPlayer.setOnPreparedListener(this);
            mCurrentMediaPlayer.setDataSource(path);
            mCurrentMediaPlayer.prepareAsync();
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放结束回调
        if (audioPlayListener != null) {
            audioPlayListener.audioComplete(index);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // If the media server died, the player is fully released and the error counts as handled.
        // Any other error resets the player and returns false, which lets MediaPlayer go on to
        // call onCompletion.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            release();
            return true;
        }
        reset();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 准备好，马上播放
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(index);
        }
        playAudio();
    }
}
