/*
 * Receives native waveform data from ToolBox, passes the samples to the listener through
 * ThreadManager, and caches them as JSON at cachePath so loadWaveform can reuse them.
 */
package com.taobao.tixel.pimarvel.model.base

import com.alibaba.fastjson.JSON
import com.alibaba.marvel.java.OnNativeDataCallback
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import java.nio.ByteBuffer
import java.nio.ByteOrder

// 内部类，用于处理回调
internal class WaveformDataCallback(
    @JvmField internal val listener: TimelineClipLoader.Companion.AudioWaveCallback,
    internal val cachePath: String
) : OnNativeDataCallback {
    override fun onFrame(byteBuffer: ByteBuffer, codecType: Long, trackid: Long): Boolean {
        // The bytes are read as little-endian floats, and the whole buffer becomes one array.
        val floatBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
        val waveform = FloatArray(floatBuffer.limit())
        floatBuffer[waveform]
        // The notifier is posted before the blocking file write, so the listener does not wait on
        // the cache.
        ThreadManager.postOnce(
            2,
            AudioWaveCompleteNotifier(this, waveform)
        )
        //会阻塞，可以考虑异步
        FileUtil2.saveToFile(cachePath, JSON.toJSONString(waveform))
        return false
    }

    override fun onEnd(code: Int) {
    }
}
