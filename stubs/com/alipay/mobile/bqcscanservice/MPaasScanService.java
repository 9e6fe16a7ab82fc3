// Stand-in for the scan service (camera + recognition engines); keeps its settings, recognises nothing.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanService {
    BQCScanCallback callback;
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private final Map<String, BQCScanEngine.EngineCallback> engines = new HashMap<>();
    private boolean scanEnable;
    private boolean torchOn;
    private String scanType;
    private Rect scanRegion;

    public void setScanCallback(BQCScanCallback callback) {
        this.callback = callback;
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    public void regScanEngine(String type, Class<? extends BQCScanEngine> engineClass,
                              BQCScanEngine.EngineCallback engineCallback) {
        engines.put(type, engineCallback);
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType maEngineType) {
        this.scanType = type;
    }

    public void setScanEnable(boolean enable) {
        this.scanEnable = enable;
        if (enable && callback != null) {
            callback.onSetEnable();
        }
    }

    /** The part of the preview that is searched for codes. */
    public void setScanRegion(Rect region) {
        this.scanRegion = region;
    }

    /** With no camera the torch can't light: it stays off. */
    public void setTorch(boolean on) {
        torchOn = false;
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
