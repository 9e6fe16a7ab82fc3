// Stand-in for the scan service's camera event callback.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onError(BQCScanError error);

    void onPreOpenCamera();

    void onCameraOpened();

    void onCameraReady();

    void onSurfaceAvaliable();

    void onSurfaceUpdated();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onFirstFrameRecognized();

    void onCameraFrameRecognized(boolean recognized, long frameId);

    void onParametersSetted(long releaseToken);

    void onCameraParametersSetFailed();

    void onEngineLoadSuccess();

    void onCameraAutoFocus(boolean success);

    void onCameraManualFocusResult(boolean success);

    void onCameraClose();

    void onCameraErrorResult(int code);

    void onSetEnable();

    void onOuterEnvDetected(boolean outer);
}
