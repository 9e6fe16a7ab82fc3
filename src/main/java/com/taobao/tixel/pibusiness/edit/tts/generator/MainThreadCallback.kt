/*
 * Wraps the caller's listener for the local generator. Each event is not handled on the calling
 * record thread; it is posted through ThreadManager.postOnce as a runnable. Each runnable receives
 * this object, so it can read the owner, the font name, the text, the path and the wrapped
 * callback stored here.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator

import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pifoundation.util.thread.ThreadManager

class MainThreadCallback(owner: LocalTTSGenerator, fontName: String,
        pcmEncodeCallBack: EncoderListener, fontText: String, aacPath: String) :
    EncoderListener {

    /**
     * The fields are declared nullable, but the constructor always fills them with non-null
     * values.
     */
    val owner: LocalTTSGenerator?
    val fontName: String?
    val callback: EncoderListener?
    val fontText: String?
    val aacPath: String?

    init {
        this.owner = owner
        this.fontName = fontName
        this.callback = pcmEncodeCallBack
        this.fontText = fontText
        this.aacPath = aacPath
    }

    override fun onFileSaved(filePath: String, duration: Long) {
        // The saved path and duration are passed on unchanged to the posted runnable.
        ThreadManager.postOnce(2, SpeakTtsRunnable(this, filePath, duration))
    }

    override fun onEncodeStart() {
        ThreadManager.postOnce(2, StopTtsRunnable(this))
    }

    override fun onError(errorCode: Int) {
        ThreadManager.postOnce(2, ErrorReportRunnable(this, errorCode))
    }

}
