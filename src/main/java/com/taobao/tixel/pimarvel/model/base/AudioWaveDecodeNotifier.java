/*
 * Runnable that AudioWaveDecodeTask posts through ThreadManager to hand the parsed waveform to
 * that task's AudioWaveCallback, outside the parsing run.
 */
package com.taobao.tixel.pimarvel.model.base;

final class AudioWaveDecodeNotifier implements Runnable {
    final AudioWaveDecodeTask task;

    final float[] waveform;

    AudioWaveDecodeNotifier(final AudioWaveDecodeTask task, final float[] waveform) {
        super();
        this.task = task;
        this.waveform = waveform;
    }

    public final void run() {
        task.listener.onGenerateAudioWaveComplete(waveform);
    }

}
