/*
 * Recomputes the activity's crop region on the UI thread when the scan service reports that a
 * preview frame has been shown.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

class PreviewFrameRunnable implements Runnable {
    final com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback;

    PreviewFrameRunnable(com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.updateCropRegion();
    }
}
