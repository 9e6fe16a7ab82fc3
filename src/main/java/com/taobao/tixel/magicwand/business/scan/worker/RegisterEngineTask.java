/*
 * Registers an MA scan engine with the worker's scan service, using an engine callback that the
 * attached provider creates for ScanType.SCAN_MA.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import com.alipay.mobile.mascanengine.MaEngineService;
import com.taobao.tixel.magicwand.business.scan.widget.ScanType;

class RegisterEngineTask implements Runnable {
    final ScanWorker worker;

    RegisterEngineTask(ScanWorker scanWorker) {
        this.worker = scanWorker;
    }

    @Override
    public void run() {
        // Without an attached provider, as before attach or after clearReferences, nothing is
        // registered.
        if (this.worker.callbackProvider == null) {
            return;
        }
        MaEngineService maEngineService = new MaEngineService();
        this.worker.bqcScanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), maEngineService.getEngineClazz(),
            this.worker.callbackProvider.createEngineCallback(ScanType.SCAN_MA));
    }
}
