/*
 * Runnable that holds a request id and a duration. When run, it passes both to onEncodeFinished on
 * the host's callback, which it looks up only at run time.
 */
package com.taobao.tixel.magicwand.business.edit.tts.generator;

final class SpeakTask implements Runnable {
    final long duration;
    final TtsTaskHost owner;
    final String requestId;

    SpeakTask(TtsTaskHost ttsTaskHost, String requestId, long duration) {
        this.owner = ttsTaskHost;
        this.requestId = requestId;
        this.duration = duration;
    }

    @Override
    public final void run() {
        this.owner.getCallback().onEncodeFinished(this.requestId, this.duration);
    }
}
