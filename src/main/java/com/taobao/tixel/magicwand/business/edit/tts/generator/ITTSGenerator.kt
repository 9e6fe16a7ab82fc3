/*
 * Single-method contract: synthesise text in a tone into aacPath, given an IPCMEncode callback.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator

import com.taobao.tixel.magicwand.common.audio.pcm.IPCMEncode

interface ITTSGenerator {

    fun generate(toneName: String, text: String, aacPath: String, pcmEncodeCallBack: IPCMEncode)

}
