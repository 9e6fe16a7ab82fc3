/*
 * Runnable that passes a waveform array to the listener held by a WaveformDataCallback, so
 * delivery can be posted as its own task.
 */
package com.taobao.tixel.pimarvel.model.base;

final class AudioWaveCompleteNotifier implements Runnable {
    final WaveformDataCallback task;

    final float[] waveform;

    AudioWaveCompleteNotifier(final WaveformDataCallback task, final float[] waveform) {
        super();
        this.task = task;
        this.waveform = waveform;
    }

    public final void run() {
        task.listener.onGenerateAudioWaveComplete(waveform);
    }
}
