// Stand-in for the scan service's camera parameters.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    /** Which codes the MA engine looks for. */
    public enum MaEngineType {
        ALL, QRCODE, BARCODE
    }
}
