/*
 * Plays the beep sound on the worker thread when a context is attached and the volume of stream 5
 * is non-zero.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.taobao.tixel.magicwand.R;

class PlayBeepTask implements Runnable {
    final ScanWorker worker;

    PlayBeepTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        if (this.worker.context != null
                && ((AudioManager) this.worker.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(5) != 0) {
            // The player is created once and reused; if creation fails it stays null, so the start
            // is skipped.
            if (this.worker.beepPlayer == null) {
                this.worker.beepPlayer = MediaPlayer.create(this.worker.context, R.raw.beep);
            }
            if (this.worker.beepPlayer != null) {
                this.worker.beepPlayer.start();
            }
        }
    }
}
