/*
 * Sets worker state to 4 and turns scanning on; needs the scan service set by an earlier task.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

class EnableScanTask implements Runnable {
    final ScanWorker worker;

    EnableScanTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        this.worker.state = 4;
        this.worker.bqcScanService.setScanEnable(true);
    }
}
