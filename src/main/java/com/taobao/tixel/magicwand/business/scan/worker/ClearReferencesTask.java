/*
 * Drops the worker's context and callback provider and releases any beep player, so a later beep
 * creates a fresh player.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

class ClearReferencesTask implements Runnable {
    final ScanWorker worker;

    ClearReferencesTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        this.worker.context = null;
        this.worker.callbackProvider = null;
        if (this.worker.beepPlayer != null) {
            this.worker.beepPlayer.release();
            this.worker.beepPlayer = null;
        }
    }
}
