/*
 * Receives camera and scanner events from the scan service for ToolsCaptureActivity and acts on
 * only a few of them. A camera error, a shown preview frame and applied camera parameters are each
 * wrapped in a small Runnable and posted to the activity's UI thread. Surface availability goes
 * straight to the camera handler. Before acting, these handlers check lifecycleState for -1,
 * isFinishing, or both, so no work is queued for a torn-down screen.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;

class CaptureScanCallback implements BQCScanCallback {
    final ToolsCaptureActivity activity;

    CaptureScanCallback(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(BQCScanError errorInfo) {
        Log.d("ToolsCaptureActivity", "onError()");
        if (activity.lifecycleState == -1) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // The runnable is posted rather than run here, so the dialog appears on the UI thread
        // whatever thread reports the error.
        activity.runOnUiThread(new CameraErrorRunnable(this));
    }

    @Override
    public void onPreOpenCamera() {
    }

    @Override
    public void onCameraOpened() {
        if (activity.lifecycleState == -1) {
            return;
        }
    }

    @Override
    public void onCameraReady() {
    }

    @Override
    public void onSurfaceAvaliable() {
        if (activity.lifecycleState == -1) {
            return;
        }
        // The camera handler hears about the surface only once a scan service exists, and this
        // call runs on the reporting thread rather than being posted.
        if (activity.bqcScanService != null) {
            activity.cameraHandler.onSurfaceViewAvailable();
        }
    }

    @Override
    public void onSurfaceUpdated() {
    }

    @Override
    public void onStartingPreview() {
    }

    @Override
    public void onPreviewFrameShow() {
        if (activity.lifecycleState == -1) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new PreviewFrameRunnable(this));
    }

    @Override
    public void onFirstFrameRecognized() {
    }

    @Override
    public void onCameraFrameRecognized(boolean b, long l) {
    }

    @Override
    public void onParametersSetted(long releaseToken) {
        if (activity.isFinishing()) {
            return;
        }
        // Only the finishing check applies here; the release token travels inside the runnable so
        // the activity stores it on the UI thread.
        activity.runOnUiThread(new ParamsSettedRunnable(this, releaseToken));
    }

    @Override
    public void onCameraParametersSetFailed() {
    }

    @Override
    public void onEngineLoadSuccess() {
    }

    @Override
    public void onCameraAutoFocus(boolean b) {
    }

    @Override
    public void onCameraManualFocusResult(boolean b) {
    }

    @Override
    public void onCameraClose() {
    }

    @Override
    public void onCameraErrorResult(int i) {
    }

    @Override
    public void onSetEnable() {
    }

    @Override
    public void onOuterEnvDetected(boolean b) {
    }
}
