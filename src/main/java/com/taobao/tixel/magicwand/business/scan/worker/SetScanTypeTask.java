/*
 * Sets worker state to 5 and passes the scan type, converted with toBqcScanType, and the MA engine
 * type to the worker's scan service.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.taobao.tixel.magicwand.business.scan.widget.ScanType;

class SetScanTypeTask implements Runnable {
    final ScanWorker worker;
    final ScanType scanType;
    final BQCCameraParam.MaEngineType maEngineType;

    SetScanTypeTask(ScanWorker scanWorker, ScanType scanType, BQCCameraParam.MaEngineType maEngineType) {
        this.worker = scanWorker;
        this.scanType = scanType;
        this.maEngineType = maEngineType;
    }

    @Override
    public void run() {
        this.worker.state = 5;
        // The service must have been set by an earlier task.
        this.worker.bqcScanService.setScanType(this.scanType.toBqcScanType(), this.maEngineType);
    }
}
