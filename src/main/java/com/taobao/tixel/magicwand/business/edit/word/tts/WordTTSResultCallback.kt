/*
 * Copies the first synthesis result into the presenter's ttsResult, and ignores an empty list.
 * Failures do nothing, so the value cleared by onItemSelected stays null.
 */
package com.taobao.tixel.magicwand.business.edit.word.tts

import com.taobao.tixel.magicwand.business.edit.tts.TtsManager

class WordTTSResultCallback(private val presenter: WordTTSPresenter):TtsManager.TtsCallback{
    override fun onSuccess(results: List<TTSResultBean>) {
        if(!results.isNullOrEmpty()){
            val item = results[0];
            presenter.ttsResult = TTSResultBean(item.wordClipId,item.ttsName,item.filePath,item.durationUs);
        }
    }

    override fun onFailed() {

    }
}
