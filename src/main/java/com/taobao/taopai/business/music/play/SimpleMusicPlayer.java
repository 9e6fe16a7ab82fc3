/*
 * Plays a single audio file with its own MediaPlayer and reports to an IAudioPlayListener, always
 * using index 0. playAudio either resumes the same prepared path or releases the old player and
 * prepares a new one asynchronously. onPrepared then applies any seek saved by seekTo, starts if
 * autoStart is on, and applies looping. While audio plays, a Handler message re-posts itself every
 * 16 ms and sends progress to the listener. Calls made before preparation are either saved for
 * onPrepared or ignored.
 */
package com.taobao.taopai.business.music.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;

import java.io.IOException;

/**
 * 简单的音频播放器
 */
public class SimpleMusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Handler.Callback {
    private static final String TAG = "SimpleMusicPlayer";
    private static final int WHAT_MUSIC_PROGRESS = 0;
    /**
     * Delay in milliseconds between progress messages, about sixty updates a second.
     */
    private static final int PROGRESS_INTERVAL = 16;
    private IAudioPlayListener audioPlayListener;
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    /**
     * true by default, so onPrepared starts playback unless setAutoStart(false) was called.
     * Calling start() before preparation sets it back to true.
     */
    private boolean autoStart = true;
    /**
     * Seek position in ms, saved while the player is not prepared. onPrepared applies it once and
     * resets it to 0, so 0 means no seek is pending.
     */
    private int seekMs;
    private String mPath;
    private boolean looping;
    private Handler mHandler;

    public SimpleMusicPlayer(IAudioPlayListener listener) {
        audioPlayListener = listener;
        mHandler = new Handler(this);
    }

    private void dispatchProgress() {
        dispatchProgress(getCurrentPosition());
    }

    private void dispatchProgress(int seconds) {
        int timeMs = seconds * 1000;
        if (audioPlayListener != null) {
            audioPlayListener.audioProgress(0, timeMs);
        }
    }

    /**
     * Returns 0 when there is no player or it is not yet prepared, so callers cannot tell that
     * case from position 0.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();//ms
        }

        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();//ms
        }

        return 0;
    }

    /**
     * Rounds milliseconds to whole seconds, but never below 1. For example, 2400 ms gives 2, 2600
     * gives 3, and 0 while unprepared gives 1.
     */
    public long getDurationS() {
        return Math.max(1, Math.round(getDuration() / 1000.0));
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The player may have been released before its async prepare finished. In that case
        // nothing is reported or started.
        if (this.mediaPlayer == null) {
            return;
        }

        prepared = true;

        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(0);
        }

        // The seek is applied before start, so playback begins at the saved position.
        if (seekMs != 0) {
            this.mediaPlayer.seekTo(seekMs);
            seekMs = 0;
        }

        if (autoStart) {
            start();
        }

        // Looping is applied after start, using the value saved by the latest playAudio.
        this.mediaPlayer.setLooping(looping);
    }

    public void pause() {
        if (mediaPlayer == null || !prepared) {
            return;
        }

        mediaPlayer.pause();
    }

    /**
     * The same path on a prepared player resumes it without preparing again. A new path releases
     * the old player and builds a new one. looping is saved so onPrepared can apply it.
     */
    public void playAudio(String path, boolean loop) {
        try {
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "mediaPlayer playAudio path = " + path);
                return;
            }

            looping = loop;

            // Resumes only when the path matches the one last prepared. A matching path that is
            // still preparing takes the rebuild branch, because prepared is still false.
            if (mediaPlayer != null && prepared && TextUtils.equals(path, mPath)) {
                Log.e(TAG, "mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
                mediaPlayer.start();
                mediaPlayer.setLooping(loop);
            } else {
                mPath = path;
                prepared = false;
                if (mediaPlayer != null) {
                    // The old player is reset and released before a new one is made, so only one
                    // MediaPlayer is held at a time.
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            // Clearing mPath means the next call with this path is not treated as already
            // prepared.
            mPath = null;
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.reset();

        mediaPlayer.release();

        if (audioPlayListener != null) {
            audioPlayListener.audioReleased(0);
        }

        // Stops the progress loop and drops the handler; start() creates a new Handler if it is
        // needed again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mediaPlayer = null;
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void seekTo(int ms) {
        // Before preparation the position is only saved; onPrepared applies it.
        if (mediaPlayer == null || !prepared) {
            seekMs = ms;
        } else {
            mediaPlayer.seekTo(ms);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Unlike setSpeed, this works even when the player is not prepared, and it logs any exception
     * from the player. Below API 23 (M), both methods do nothing.
     */
    public void setPlaybackSpeed(float speed) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer != null) {
                    PlaybackParams pp = mediaPlayer.getPlaybackParams();
                    pp.setSpeed(speed);
                    mediaPlayer.setPlaybackParams(pp);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setPlaybackSpeed", e);
        }
    }

    public void setSpeed(float speed) {
        if (mediaPlayer != null && prepared) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams pp = mediaPlayer.getPlaybackParams();
                pp.setSpeed(speed);
                mediaPlayer.setPlaybackParams(pp);
            }
        }
    }

    /**
     * Before preparation this only turns autoStart on, so onPrepared starts playback. In either
     * case the progress loop is scheduled unless a progress message is already queued.
     */
    public void start() {
        if (mediaPlayer == null || !prepared) {
            autoStart = true;
        } else {
            mediaPlayer.start();
        }

        if (mHandler == null) {
            mHandler = new Handler(this);
        }

        if (!mHandler.hasMessages(WHAT_MUSIC_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(WHAT_MUSIC_PROGRESS, PROGRESS_INTERVAL);
        }
    }

    public void stop() {
        if (mediaPlayer == null || !prepared) {
            return;
        }

        mediaPlayer.stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loop continues only while the player is playing. Once it is paused, stopped or
        // finished, no new message is posted, and only start() begins the loop again.
        if (msg.what == WHAT_MUSIC_PROGRESS && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(WHAT_MUSIC_PROGRESS, PROGRESS_INTERVAL);
            dispatchProgress();
        }

        return false;
    }
}
