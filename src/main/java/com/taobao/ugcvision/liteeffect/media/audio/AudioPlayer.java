/*
 * Plays one AudioWrapper's audio file through a single MediaPlayer and keeps it in step with an
 * outside timeline. play resets the player, prepares the file synchronously, starts it, applies
 * the volume and seeks. seek and onTimeChanged map timeline times onto the wrapper's from/to
 * range, and onTimeChanged fades the volume linearly near the end. currentWrapper records which
 * wrapper is playing so stopIfCurrent acts only for it; after release, play and reset do nothing.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;

import java.io.File;

public class AudioPlayer {

    private MediaPlayer mMediaPlayer;
    private Context mContext;
    /**
     * Last requested volume before muting or clamping; the fade in onTimeChanged scales from this
     * value.
     */
    private float mVolume;
    private boolean released = false;
    private AudioWrapper currentWrapper;
    private boolean muted;

    public AudioPlayer(Context context) {
        mMediaPlayer = new MediaPlayer();
        mContext = context;
    }

    public void stopIfCurrent(AudioWrapper wrapper) {
        // Compares by reference, so only the exact wrapper passed to play stops playback; after
        // reset, currentWrapper is null and nothing matches.
        if (currentWrapper != wrapper) {
            return;
        }

        stop();
    }

    public void play(AudioWrapper wrapper, String audioPath, long seekTimeMs) {
        // Also refuses an empty range, where from is not below to.
        if (released || wrapper == null || TextUtils.isEmpty(audioPath) ||wrapper.from >= wrapper.to) {
            GpuLog.error("LiteEffectAudioPlayer", "can not play audio");
            return;
        }

        try {
            // Reset returns the MediaPlayer to its idle state, which setDataSource needs.
            reset();
            currentWrapper = wrapper;
            mMediaPlayer.setDataSource(mContext, Uri.fromFile(new File(audioPath)));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // Volume and position are applied after start; seek moves only when the time lies in
            // the wrapper's from-to range.
            setVolume(wrapper.getVolume());
            seek(seekTimeMs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onTimeChanged(long timeUs) {
        try {
            if (isPlaying() && currentWrapper != null && currentWrapper.fadeOutTimeBeforeEnd > 0) {
                if (currentWrapper.to - timeUs < currentWrapper.fadeOutTimeBeforeEnd) {
                    // Example: mVolume 1.0, fadeOutTimeBeforeEnd 1000 and 250 left until to gives
                    // a volume of 0.25, which falls to 0 at to.
                    float vol = (mVolume * (currentWrapper.to - timeUs) * 1.0f / currentWrapper.fadeOutTimeBeforeEnd);
                    vol = muted ? 0 : vol;
                    mMediaPlayer.setVolume(vol, vol);
                    return;
                }

                // At time 0, after a return to the start, the full volume lost to the fade is
                // restored.
                if (timeUs == 0) {
                    float vol = muted ? 0 : mVolume;
                    mMediaPlayer.setVolume(vol, vol);
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        try {
            reset();
            mMediaPlayer.release();
            // Set after release so that later reset and play calls become no-ops.
            released = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        if (released) {
            return;
        }

        try {
            currentWrapper = null;
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void seek(long seekTimeUs) {
        try {
            if (currentWrapper != null && currentWrapper.from <= seekTimeUs && currentWrapper.to >= seekTimeUs) {
                // Example: from 2000, seekTime 500 and seekTimeUs 3000 give seekTo(1500), which is
                // the offset into the range plus the start point in the file.
                int progress = (int) (seekTimeUs - currentWrapper.from + currentWrapper.seekTime);
                mMediaPlayer.seekTo(progress);
                GpuLog.debug("AudioPlayer", "onSeekTo: " + progress);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
        // Muting wins over clamping; values above 1 are capped for the player, but mVolume keeps
        // the raw value.
        if (muted) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }
        mMediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        try {
            // A paused player is left as it is.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
