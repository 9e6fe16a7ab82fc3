/*
 * Receives the end signal of a native audio separation and turns it into an ExtractCallback
 * result. Frame data is ignored. onEnd posts notifyEnd through ThreadUtils, and notifyEnd relists
 * the segment files by the param's key. It reports completion only for a zero code with at least
 * getSegCount files, and failure otherwise.
 */
package com.taobao.tixel.magicwand.business.select.speech.extract;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

class NativeExtractCallback implements OnNativeDataCallback {
    final AudioExtractor extractor;
    final AudioExtractParam param;
    final ExtractCallback callback;

    NativeExtractCallback(AudioExtractor extractor, AudioExtractParam param, ExtractCallback callback) {
        this.extractor = extractor;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long timestamp, long length) {
        // Returns true for every frame without reading the buffer.
        return true;
    }

    @Override
    public void onEnd(int ret) {
        ThreadUtils.post(2, () ->
                notifyEnd(ret, param, callback));
    }

    private static void notifyEnd(int ret, AudioExtractParam extractParam, ExtractCallback callback) {
        List<File> outputFileName = null;
        if (ret == 0) {
            outputFileName = AudioExtractor.listSegments(extractParam);
            // A zero code with too few files, such as 2 when 3 are expected, is still reported as
            // a failure.
            if (outputFileName.size() >= extractParam.getSegCount()) {
                callback.onComplete(extractParam, outputFileName);
                return;
            }
        }
        callback.onFail();
    }
}
