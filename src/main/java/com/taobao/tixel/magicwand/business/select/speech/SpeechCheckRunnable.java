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
        // Moves the prehandle dialog on one step; once its last step is done, finishes after
        // 300 ms on thread 2. Otherwise nothing more happens.
        if (presenter.prehandleDialog.advanceStep()) {
            ThreadUtils.postDelayed(2, this::runCheck, 300L);
        }
    }
}
