/*
 * Builds a camera scan screen in code. onCreate lays out the preview surface under the top view,
 * then sets up the scan service with its camera callback and logger, attaches the worker with an
 * engine callback factory and registers the engine. onResume opens the camera; once the camera is
 * ready, onSurfaceReady sends the frame bounds and starts scanning unless scanPaused is set.
 * Decoded codes pass from the engine callback to the top view on the UI thread. lifecycleState,
 * resultFound and scanPaused are the shared flags that gate these steps.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.tixel.magicwand.business.scan.result.ScanResultActivity;
import com.taobao.tixel.magicwand.business.scan.widget.ScanType;
import com.taobao.tixel.magicwand.business.scan.widget.ma.ToolScanTopView;
import com.taobao.tixel.magicwand.business.scan.worker.ScanWorker;
import com.taobao.tixel.pifoundation.arch.BaseActivity;

/**
 * The developer options' scan screen: the camera preview with the scan frame over it. The scan
 * service's camera events come in through CaptureScanCallback, recognised codes through the top
 * view; a code opens in ScanResultActivity.
 */
public class ToolsCaptureActivity extends BaseActivity {
    /** 1 while resumed, -1 once paused: camera events arriving then are ignored. */
    int lifecycleState = 0;
    MPaasScanService bqcScanService;
    CameraHandler cameraHandler;
    long releaseToken;
    /**
     * Cleared on pause, since the camera closes there and must be readied again after the next
     * resume.
     */
    boolean surfaceReady;
    /**
     * Once true, codes the engine decodes later are dropped in the engine callback.
     */
    boolean resultFound;
    /**
     * When true, onSurfaceReady still sets the scan type and region but leaves scanning off.
     */
    boolean scanPaused;
    ScanWorker scanController;
    ToolScanTopView topView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Added first so the top view, added after it, draws above the preview.
        root.addView(new SurfaceView(this), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        topView = new ToolScanTopView(this);
        topView.setOnScanActionListener(new ScanTopViewListener(this));
        root.addView(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);

        MPaasLogger.setLogger(new BqcLoggerAdapter(this));
        bqcScanService = new MPaasScanService();
        bqcScanService.setScanCallback(new CaptureScanCallback(this));
        cameraHandler = bqcScanService.getCameraHandler();
        scanController = new ScanWorker();
        scanController.setBqcScanService(bqcScanService);
        // A factory, not a single callback: the worker asks it for an engine callback for a scan
        // type, and each call builds a new one.
        scanController.attach(getApplicationContext(), this::createEngineCallback);
        scanController.registerEngine(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = 1;
        // The camera is opened here and closed in onPause, so it is held only while the screen is
        // in front.
        cameraHandler.openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the camera closes, so engine results that arrive during the pause are
        // ignored.
        lifecycleState = -1;
        surfaceReady = false;
        scanController.disableScan();
        cameraHandler.closeCamera();
    }

    @Override
    protected void onDestroy() {
        // References are cleared before the worker is destroyed.
        scanController.clearReferences();
        scanController.destroy();
        super.onDestroy();
    }

    private BQCScanEngine.EngineCallback createEngineCallback(ScanType scanType) {
        return new ScanDecodeCallback() {
            @Override
            public void onResultMa(MaScanResult result) {
                // Skips results after a pause or once a result has been taken.
                if (lifecycleState == -1 || resultFound) {
                    return;
                }
                // The top view and its listener are touched only on the UI thread; runOnUiThread
                // runs the call at once if it is already there.
                runOnUiThread(() -> topView.onResultMa(result));
            }
        };
    }

    /** The camera parameters are set: the scan frame goes to the service and scanning starts. */
    void onSurfaceReady() {
        // The scan region goes to the service before scanning is enabled, so the first frames
        // already use the frame bounds.
        updateCropRegion();
        scanController.setScanType(ScanType.SCAN_MA, BQCCameraParam.MaEngineType.ALL);
        if (!scanPaused) {
            scanController.enableScan();
        }
    }

    void updateCropRegion() {
        // Guards a call made before onCreate has built the top view.
        if (topView != null) {
            bqcScanService.setScanRegion(topView.getScanRect());
        }
    }

    /** The only way on from the message is to close the screen. */
    void showMessageDialog(String message) {
        // No dialog is shown once the screen is closing.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }

    /** A recognised code: a beep, then its text opens in the result page. */
    void handleScanResult(MaScanResult result) {
        scanController.playBeep();
        Intent intent = new Intent(this, ScanResultActivity.class);
        // The decoded text serves as both the page title and the URL.
        intent.putExtra("title", result.text);
        intent.putExtra("url", result.text);
        startActivity(intent);
        // The scanner closes, so going back from the result page does not return to it.
        finish();
    }
}
