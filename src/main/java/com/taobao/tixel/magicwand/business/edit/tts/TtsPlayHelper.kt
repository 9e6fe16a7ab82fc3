/*
 * Plays a local audio file through one MediaPlayer kept in mMediaPlayer; each play call stops and
 * releases the previous player before preparing a new one, and release frees the last one.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.media.MediaPlayer
import com.taobao.tao.log.TLog

class TtsPlayHelper {
    private val TAG = "TTSPlayHelper"
    private var mMediaPlayer: MediaPlayer? = null

    fun release() {
        mMediaPlayer?.apply {
            stop()
            release()
        }
        mMediaPlayer = null
    }

    fun play(path: String) {
        var mediaPlayer: MediaPlayer? = null
        try {
            mMediaPlayer?.apply {
                stop()
                release()
            }
            mMediaPlayer = null
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(path)
            mediaPlayer.setLooping(false)
            mediaPlayer.setOnPreparedListener(PlayerPreparedListener(mediaPlayer))
            mediaPlayer.prepare()
            // The field takes the player only after prepare succeeds; on any failure the catch
            // releases the half-built local and the field stays null.
            mMediaPlayer = mediaPlayer
        } catch (e: Exception) {
            TLog.loge("deepediting", TAG, "", e)
            mediaPlayer?.release()
        }
    }
}
