/*
 * Applies a camera-parameters-set event on the UI thread: it stores the release token and marks
 * the surface ready before calling onSurfaceReady, so that method already sees both fields set.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

class ParamsSettedRunnable implements Runnable {
    final com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback;
    final long paramValue;

    ParamsSettedRunnable(com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback, long paramValue) {
        this.callback = callback;
        this.paramValue = paramValue;
    }

    @Override
    public void run() {
        callback.activity.releaseToken = paramValue;
        callback.activity.surfaceReady = true;
        callback.activity.onSurfaceReady();
    }
}
