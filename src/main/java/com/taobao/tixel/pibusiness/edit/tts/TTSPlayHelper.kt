/*
 * Holds at most one MediaPlayer for TTS previews. playFile tears down the previous player and
 * prepares a new one for the given file. release stops and frees whatever player is held.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.media.MediaPlayer
import com.taobao.tao.log.TLog

class TTSPlayHelper() {
    /**
     * 播放mediaPlayer
     */
    private var mMediaPlayer: MediaPlayer? = null
    private val TAG = "TTSPlayHelper"

    fun release() {
        // Does nothing when no player is held, so repeated calls after the first have no effect.
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
    }

    fun playFile(filePath: String) {
        // Declared outside the try so the catch can release a player whose setup failed.
        var player: MediaPlayer? = null
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.release()
                mMediaPlayer = null
            }
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            mediaPlayer.setDataSource(filePath)
            mediaPlayer.isLooping = false
            mediaPlayer.setOnPreparedListener {
                mediaPlayer.start()
            }
            // If setDataSource or prepare throws, the error is logged, the new player is released
            // and mMediaPlayer stays null.
            mediaPlayer.prepare()
            mMediaPlayer = mediaPlayer
        } catch (e: Exception) {
            TLog.loge("deepediting", TAG, "", e)
            player?.release()
        }
    }
}
