package com.taobao.tixel.magicwand.business.select.speech;

import com.taobao.tixel.util.thread.ThreadUtils;

class SpeechCheckRunnable implements Runnable {
    final SpeechTabPickPresenter presenter;

    SpeechCheckRunnable(SpeechTabPickPresenter presenter) {
        this.presenter = presenter;
    }

    private void runCheck() {
        presenter.finishWithResults();
    }

    @Override
    public void run() {
        // Finishes only if the prehandle dialog is still active, after 300 ms on thread 2.
        // Otherwise nothing happens.
        if (presenter.prehandleDialog.isActive()) {
            ThreadUtils.postDelayed(2, this::runCheck, 300L);
        }
    }
}
