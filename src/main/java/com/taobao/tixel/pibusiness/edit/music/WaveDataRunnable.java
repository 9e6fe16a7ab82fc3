/*
 * Runnable that loads the text read by LoadWaveRunnable into a new WaveDataSource. It sets the
 * wave view's indicator line to the primary color and its range from the clip's timestamp and
 * duration. It then posts a SetWaveDataTask with that source to the wave view, which runs it on
 * the view's UI thread.
 */
package com.taobao.tixel.pibusiness.edit.music;

import com.taobao.tixel.pibusiness.edit.music.wave.WaveDataSource;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;

final class WaveDataRunnable implements Runnable {
    final LoadWaveRunnable owner;
    final String data;

    WaveDataRunnable(LoadWaveRunnable owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        WaveDataSource waveDataSource = new WaveDataSource();
        waveDataSource.setData(this.data);
        waveDataSource.load();
        this.owner.view.getWaveView().setSelectIndicatorLineColor(ConfigRegistry.Companion.getInstance().getPrimaryColor());
        this.owner.view.getWaveView().setDuration(this.owner.clip.getTimestamp(), this.owner.clip.getDurationUs());
        this.owner.view.getWaveView().post(new SetWaveDataTask(this, waveDataSource));
    }
}
