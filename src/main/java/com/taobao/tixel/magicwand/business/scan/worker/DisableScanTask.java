/*
 * Sets worker state to 6 and turns scanning off; the scan service must already be set.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

class DisableScanTask implements Runnable {
    final ScanWorker worker;

    DisableScanTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        this.worker.state = 6;
        this.worker.bqcScanService.setScanEnable(false);
    }
}
