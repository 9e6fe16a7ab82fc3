package com.taobao.tixel.pibusiness.edit.music;

import com.taobao.tixel.pibusiness.edit.music.wave.MusicWaveView;
import com.taobao.tixel.pibusiness.edit.music.wave.WaveDataSource;

/**
 * Hands the parsed waveform to the cut view's wave view, on the UI thread: the default lines first,
 * then the clip's own data.
 */
final class SetWaveDataTask implements Runnable {
    final WaveDataRunnable owner;
    final WaveDataSource source;

    SetWaveDataTask(WaveDataRunnable owner, WaveDataSource source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final void run() {
        MusicWaveView waveView = this.owner.owner.view.getWaveView();
        waveView.setDefaultDrawLineData(this.source.getDefaultLines());
        waveView.setData(this.source.getWaveData());
    }
}
