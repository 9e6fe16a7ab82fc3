/*
 * Sets the worker's state back to 0 on the worker thread.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

class ResetStateTask implements Runnable {
    final ScanWorker worker;

    ResetStateTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        this.worker.state = 0;
    }
}
