/*
 * Drives background music for a project's audio track, deciding from the recording, preview, mute
 * and page-resumed flags whether music should sound. Flag changes go through
 * doUpdatePlaybackStatus, which starts playback only when nothing is playing and stops it
 * otherwise; recordStart skips that check and starts directly. Playback normally uses a
 * SimpleMediaPlayer, but an MP3RadioStreamPlayer is used when a non-unit speed is needed below API
 * 23. Both players are freed only by release.
 */
package com.taobao.taopai.business.media;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.audio.MP3RadioStreamPlayer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.ProjectInterop;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.IOException;

@Deprecated
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN )
public class MusicPlayerManager {

    private static final String TAG = "MusicPlayerManager";

    final private Project project;
    /**
     * Start offset in milliseconds, applied by seeking after each start.
     */
    private int inPointMillis = 0;
    /**
     * Applied only while recording; preview playback always runs at 1.0.
     */
    private float audioPlaySpeed = 1.0f;

    private SeekingTimeEditor timeEditor;
    private SimpleMediaPlayer simpleMusicPlayer;
    /**
     * Null until a changed speed is needed below API 23, and again after release.
     */
    private MP3RadioStreamPlayer player;

    private boolean recording;
    private boolean playingInPreview = false;
    /**
     * Playback is allowed only while this is true, so recording and preview both stay silent while
     * the page is paused.
     */
    private boolean pageResumed = false;
    private boolean muteInPreview;

    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    /**
     * Returns without effect if the project has no audio track; otherwise sets up and starts one
     * of the two players.
     */
    private void doStart() {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (ProjectCompat.isEmpty(audioTrack)) {
            return;
        }

        // The time editor is replaced on every start and then handed to the media player below.
        setTimeEditor(ProjectInterop.newSeekingTimeEditor(audioTrack));
        AudioTrack audios = ProjectCompat.getAudioTrack(project);
        Log.e(TAG, "recordStart audioTrack =" + audios);
        if (ProjectCompat.isEmpty(audios)) {
            Log.e(TAG, "recordStart audioTrack.filePath isEmpty");
            return;
        }
        // Example: with recording true and audioPlaySpeed 2.0, playSpeed is 2.0; in preview it is
        // forced to 1.0 whatever the setting.
        float playSpeed = recording ? audioPlaySpeed : 1.0f;
        // below API 23 a changed speed is played through the MP3 stream player
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || playSpeed == 1.0f) {
            // The media player is reused across starts, so only its settings are refreshed here.
            if (simpleMusicPlayer == null) {
                simpleMusicPlayer = new SimpleMediaPlayer();
            }
            simpleMusicPlayer.setTimeEditor(timeEditor);
            simpleMusicPlayer.setPlaybackRate(playSpeed);
            simpleMusicPlayer.setSource(audios.getPath());
            simpleMusicPlayer.setLoop(true);
            simpleMusicPlayer.setTargetRealized(true);
            simpleMusicPlayer.setTargetPlaying(true);

        } else {
            // The media player is paused so the two players do not sound together.
            if (simpleMusicPlayer != null) {
                simpleMusicPlayer.setTargetPlaying(false);
            }
            // Any earlier stream player is stopped and released before a new one is made, since
            // the speed is passed only at construction.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            player = new MP3RadioStreamPlayer(playSpeed);
            player.setUrlString(audios.getPath());
            try {
                player.play();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // seekTo acts only on the media player, so inPointMillis is not applied to the stream
        // player here.
        seekTo(inPointMillis);
    }

    /**
     * Pauses both players without releasing them, so the media player can be reused by the next
     * start.
     */
    public void doStop() {

        final AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        // The SimpleMediaPlayer is paused whenever it exists.
        if (null != simpleMusicPlayer) {
            simpleMusicPlayer.setTargetPlaying(false);
        }
        if (null != player) {
            player.stop();
        }
    }

    public void doUpdatePlaybackStatus() {
        // Example: recording false, preview true, mute false and page resumed gives true; the same
        // with the page paused gives false.
        final boolean targetPlaying = (recording||(playingInPreview & !muteInPreview)) & pageResumed;
        if (targetPlaying) {
            // Starting only when idle avoids restarting and re-seeking music that is already
            // playing.
            if (!isPlaying()) {
                doStart();
            }
        } else {
            doStop();
        }
    }

    /**
     * The stream player counts as playing only in its Playing state.
     */
    public boolean isPlaying() {
        if (simpleMusicPlayer != null && simpleMusicPlayer.isPlaying()) {
            return true;
        }
        if (player != null) {
            return player.getState().equals(MP3RadioStreamPlayer.State.Playing);
        }
        return false;
    }

    public boolean isPlayingInPreview() {
        return playingInPreview;
    }

    public void onPagePause() {
        pageResumed = false;
        doUpdatePlaybackStatus();
    }

    public void onPageResume() {
        pageResumed = true;
        doUpdatePlaybackStatus();
    }

    public void recordStart() {
        recording = true;
        // Calls doStart directly, so the music restarts even if it is already playing or the page
        // is paused.
        doStart();
    }

    public void recordStop() {
        recording = false;
        // After recording ends, music continues only if the preview conditions still hold.
        doUpdatePlaybackStatus();
    }

    /**
     * Both fields become null, so a later start builds new players.
     */
    public void release() {
        if (simpleMusicPlayer != null) {
            simpleMusicPlayer.setTargetRealized(false);
            simpleMusicPlayer.close();
            simpleMusicPlayer = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void seekTo(int position) {
        if (simpleMusicPlayer != null) {
            simpleMusicPlayer.seekTo(position);
        }
    }

    /**
     * Takes effect at the next start, not immediately.
     */
    public void setInPointMillis(int inPointMillis) {
        this.inPointMillis = inPointMillis;
    }

    public void setMutePreview(boolean mute) {
        // An unchanged value returns early, so playback status is not re-evaluated.
        if(this.muteInPreview == mute) {
            return;
        }
        this.muteInPreview = mute;
        doUpdatePlaybackStatus();
    }

    /**
     * Takes effect at the next start made while recording.
     */
    public void setPlaybackSpeed(float audioPlaySpeed) {
        this.audioPlaySpeed = audioPlaySpeed;
    }

    public void setPlayingInPreview(boolean playingInPreview) {
        if(this.playingInPreview == playingInPreview) {
            return;
        }
        this.playingInPreview = playingInPreview;
        doUpdatePlaybackStatus();
    }

    /**
     * doStart overwrites this on every start.
     */
    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.timeEditor = timeEditor;
    }

}
