package com.taobao.tixel.magicwand.business.scan.widget;

/**
 * What the scan screen looks for; each type names the scan service's engine type.
 */
public enum ScanType {
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    public String toBqcScanType() {
        return bqcScanType;
    }
}
