// Stand-in for the scan service's camera handler (no camera device here: opening it reports an error).
package com.alipay.mobile.bqcscanservice;

public class CameraHandler {
    private final MPaasScanService service;

    CameraHandler(MPaasScanService service) {
        this.service = service;
    }

    /** Opens the camera; with no camera device the callback gets an error. */
    public void openCamera() {
        BQCScanCallback callback = service.callback;
        if (callback != null) {
            callback.onPreOpenCamera();
            callback.onError(new BQCScanError("no camera device"));
        }
    }

    public void onSurfaceViewAvailable() {
        BQCScanCallback callback = service.callback;
        if (callback != null) {
            callback.onSurfaceUpdated();
        }
    }

    public void closeCamera() {
        BQCScanCallback callback = service.callback;
        if (callback != null) {
            callback.onCameraClose();
        }
    }
}
