/*
 * Receives the end of a ToolBox.separateAudio run and reports to the ExtractCallback through
 * ThreadManager. Success needs a zero code and at least getSegCount() matching files in the cache
 * directory; anything else calls onFail. Frame data passed to onFrame is ignored.
 */
package com.taobao.tixel.pibusiness.common.taoaudio.extract;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

class NativeExtractCallback implements OnNativeDataCallback {

    final ExtractCallback callback;
    final AudioExtractor extractor;
    final AudioExtractParam param;

    NativeExtractCallback(AudioExtractor extractor, AudioExtractParam param, ExtractCallback callback) {
        this.extractor = extractor;
        this.param = param;
        this.callback = callback;
    }

    private static void deliverResult(int code, AudioExtractParam param, ExtractCallback callback) {
        List<File> all;
        if (code == 0 && (all = AudioExtractor.listCachedFiles(param)).size() >= param.getSegCount()) {
            callback.onSuccess(param, all);
        } else {
            callback.onFail();
        }
    }

    @Override
    public void onEnd(int code) {

        // Copies the fields into locals so the posted lambda captures only what deliverResult
        // needs.
        final AudioExtractParam param = this.param;
        final ExtractCallback callback = this.callback;

        ThreadManager.postOnce(2, () -> deliverResult(code, param, callback));
    }

    @Override
    public boolean onFrame(ByteBuffer buffer, long timeUs, long dataSize) {
        return true;
    }
}
