/*
 * Forwards TtsManager results to EditPresenter. On success it hands over the TTS results and then
 * commits the word update; on failure it only commits, so both outcomes end with commitWordUpdate.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.edit.tts.TtsManager;
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean;

import java.util.List;

class TtsCallbackAdapter implements TtsManager.TtsCallback{
    final EditPresenter presenter;

    TtsCallbackAdapter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<TTSResultBean> ttsResultBeanList) {
        presenter.onTTSComplete(ttsResultBeanList);
        presenter.commitWordUpdate();
    }

    @Override
    public void onFailed() {
        presenter.commitWordUpdate();
    }
}
