/*
 * Native-data callback for waveform generation. Each delivered buffer is read as little-endian
 * floats and posted to the waiting WaveformCallback with ThreadUtils.post(2). The same samples are
 * saved as a JSON array to the cache file at audioKey, which EditorLoader reads on later requests.
 * onEnd does nothing.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.OnNativeDataCallback;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class WaveformDataCallback implements OnNativeDataCallback{

    final EditorLoader.WaveformCallback callback;
    final String audioKey;
    final EditorLoader loader;

    WaveformDataCallback(EditorLoader loader,EditorLoader.WaveformCallback callback, String audioKey) {
        this.loader = loader;
        this.callback = callback;
        this.audioKey = audioKey;
    }

    @Override
    public void onEnd(int result) {

    }

    @Override
    public boolean onFrame(ByteBuffer buf, long timestamp, long extra) {
        // Float count is the buffer's remaining bytes divided by four, e.g. 400 bytes give 100
        // samples.
        FloatBuffer floatBuffer = buf.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        float[] waveform = new float[floatBuffer.limit()];
        floatBuffer.get(waveform);
        EditorLoader.WaveformCallback callback = this.callback;
        ThreadUtils.post(2, () -> notifyWaveform(callback, waveform));
        FileUtils2.saveToFile(this.audioKey, JSON.toJSONString(waveform));
        // Returns false on every frame.
        return false;
    }

    private static void notifyWaveform(EditorLoader.WaveformCallback callback, float[] waveform) {
        callback.onGenerateAudioWaveComplete(waveform);
    }
}
