/*
 * Restores the tone saved in the session by asking the presenter's panel to select it by id, which
 * also starts a preview.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import com.taobao.tixel.pifoundation.arch.QPSession;

class LoadToneTask implements Runnable {
    final TtsPresenter presenter;

    LoadToneTask(TtsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.panel.selectById(QPSession.getString("tts_tone"));
    }
}
