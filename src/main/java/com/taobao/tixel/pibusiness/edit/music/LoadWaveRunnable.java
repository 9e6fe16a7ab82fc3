/*
 * Runnable that reads the clip's wave file into a string. It then posts a WaveDataRunnable
 * carrying that text and itself through ThreadManager.postOnce, with 2 as the first argument.
 */
package com.taobao.tixel.pibusiness.edit.music;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;

final class LoadWaveRunnable implements Runnable {
    final MusicCutView view;
    final AudioClip clip;

    LoadWaveRunnable(MusicCutView view, AudioClip clip) {
        this.view = view;
        this.clip = clip;
    }

    @Override
    public final void run() {
        String data = FileUtil2.readFromFile(this.clip.getWavePath());
        ThreadManager.postOnce(2, new WaveDataRunnable(this, data));
    }
}
