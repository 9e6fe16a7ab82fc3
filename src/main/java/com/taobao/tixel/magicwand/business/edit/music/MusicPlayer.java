/*
 * Plays one audio file at a time. play releases any previous player, prepares a new one
 * asynchronously and starts it once it is prepared. isPlaying is cleared on completion or on
 * release.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MusicPlayer {

  public boolean isPlaying;

  private MediaPlayer mMediaPlayer;

  /**
   * 播放指定路径的音乐，播放前先释放当前的播放器
   *
   * @param path     音乐路径
   * @param callback 播放完毕的回调
   */
  public void play(String path, final MediaPlayer.OnCompletionListener callback) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    release();
    mMediaPlayer = new MediaPlayer();
    try {
      mMediaPlayer.setDataSource(path);
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.prepareAsync();
      mMediaPlayer.setOnPreparedListener(MusicPlayer::startPlayer);
      mMediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(callback, mp));
      // Set as soon as preparation is requested, before any sound starts. If setDataSource throws,
      // it stays false from release().
      isPlaying = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void onPlaybackComplete(MediaPlayer.OnCompletionListener callback, MediaPlayer mp) {
    isPlaying = false;
    if(callback!=null)callback.onCompletion(mp);
  }

  private static void startPlayer(MediaPlayer mediaPlayer) {
    mediaPlayer.start();
  }

  public void release() {
    if (mMediaPlayer != null) {
      try {
        // stop() throws IllegalStateException in states it does not allow, and catching it lets
        // release() still free the player.
        mMediaPlayer.stop();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    isPlaying = false;
  }
}
