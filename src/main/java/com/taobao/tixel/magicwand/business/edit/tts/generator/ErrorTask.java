/*
 * Runnable that, when run, looks up the host's callback at that moment and passes it the stored
 * error code through onError.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

final class ErrorTask implements Runnable {
    final int errorCode;
    final TtsTaskHost owner;

    ErrorTask(TtsTaskHost ttsTaskHost, int errorCode) {
        this.owner = ttsTaskHost;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.owner.getCallback().onError(this.errorCode);
    }
}
