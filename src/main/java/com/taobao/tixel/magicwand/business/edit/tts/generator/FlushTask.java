/*
 * Runnable that, when run, fetches the host's current callback and calls its onStart.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

final class FlushTask implements Runnable {
    final TtsTaskHost owner;

    FlushTask(TtsTaskHost ttsTaskHost) {
        this.owner = ttsTaskHost;
    }

    @Override
    public final void run() {
        this.owner.getCallback().onStart();
    }
}
