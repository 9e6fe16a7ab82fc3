/*
 * Loads a saved waveform. It reads the file as a JSON array of floats, copies it into a float[]
 * and posts an AudioWaveDecodeNotifier through ThreadManager. If parsing fails or yields no
 * values, it falls back to TimelineClipLoader generating the waveform for tag, using the same
 * listener.
 */
package com.taobao.tixel.pimarvel.model.base;

import com.alibaba.fastjson.JSON;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.util.Collection;
import java.util.List;

final class AudioWaveDecodeTask implements Runnable {

    final String filePath;

    final TimelineClipLoader.Companion.AudioWaveCallback listener;

    final String tag;

    AudioWaveDecodeTask(final String filePath, final TimelineClipLoader.Companion.AudioWaveCallback listener, final String tag) {
        this.filePath = filePath;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public final void run() {
        final String waveStr = FileUtil2.readFromFile(filePath);
        List<Float> list;
        try {
            // Malformed JSON throws a RuntimeException; it becomes null so the task takes the
            // regeneration path instead of failing.
            list = JSON.parseArray(waveStr, float.class);
        } catch (RuntimeException e) {
            list = null;
        }
        if (list != null && list.size() > 0) {
            final float[] waveform = new float[list.size()];
            // Every element is converted through Number.floatValue into the primitive array that
            // the listener receives.
            final int size = ((Collection)list).size();
            for (int i = 0; i < size; ++i) {
                final Number value = (Number)list.get(i);
                waveform[i] = value.floatValue();
            }
            ThreadManager.postOnce(2, (Runnable)(new AudioWaveDecodeNotifier(this, waveform)));
        } else {
            // Reached for a null or empty list, so the caller still gets a waveform, just
            // regenerated rather than read from the file.
            TimelineClipLoader.Companion.generateAudioWaveform(tag, listener);
        }
    }

}
