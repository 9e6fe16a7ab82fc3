/*
 * Installs the scan service on the worker and sets state to 1; because it is posted through the
 * same handler, it runs before any later-posted task that uses the service.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

class SetServiceTask implements Runnable {
    final MPaasScanService service;
    final ScanWorker worker;

    SetServiceTask(ScanWorker scanWorker, MPaasScanService mPaasScanService) {
        this.worker = scanWorker;
        this.service = mPaasScanService;
    }

    @Override
    public void run() {
        this.worker.bqcScanService = this.service;
        this.worker.state = 1;
    }
}
