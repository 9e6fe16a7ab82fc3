/*
 * Serializes scan control on one background HandlerThread: each public method posts a small task
 * that reads or writes the worker's package-private fields, so these fields change on that thread
 * and the tasks run in call order. setBqcScanService must be called before the tasks that use the
 * scan service, and attach before beep or engine registration has any effect.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.taobao.tixel.magicwand.business.scan.widget.ScanType;

public class ScanWorker {
    private HandlerThread thread = new HandlerThread("Scan-Recognized", Process.THREAD_PRIORITY_BACKGROUND);
    private Handler handler;
    /**
     * Values written by the tasks: 0 reset, 1 service set, 4 enabled, 5 scan type set, 6 disabled.
     */
    int state = 0;
    Context context;
    MediaPlayer beepPlayer;
    EngineCallbackProvider callbackProvider;
    MPaasScanService bqcScanService;

    public ScanWorker() {
        this.thread.start();
        // The handler needs the thread's looper, so the thread is started first.
        this.handler = new Handler(this.thread.getLooper());
    }

    public void attach(Context context, EngineCallbackProvider callbackProvider) {
        this.handler.post(new AttachTask(this, context, callbackProvider));
    }

    public void setScanType(ScanType type, BQCCameraParam.MaEngineType maEngineType) {
        this.handler.post(new SetScanTypeTask(this, type, maEngineType));
    }

    public void enableScan() {
        this.handler.post(new EnableScanTask(this));
    }

    public void playBeep() {
        this.handler.post(new PlayBeepTask(this));
    }

    public void clearReferences() {
        this.handler.post(new ClearReferencesTask(this));
    }

    public void destroy() {
        // Quitting discards tasks not yet run, and later posts do not execute; it does not clear
        // references.
        this.thread.quit();
    }

    public void disableScan() {
        this.handler.post(new DisableScanTask(this));
    }

    public void registerEngine(boolean sound) {
        this.handler.post(new RegisterEngineTask(this));
    }

    public void reset() {
        this.handler.post(new ResetStateTask(this));
    }

    public void setBqcScanService(MPaasScanService mPaasScanService) {
        this.handler.post(new SetServiceTask(this, mPaasScanService));
    }

    public interface EngineCallbackProvider {
        BQCScanEngine.EngineCallback createEngineCallback(ScanType scanType);
    }
}
