/*
 * Shows the camera-open error text in a dialog on the owning activity, which it reaches through
 * the scan callback that posts this runnable to the UI thread.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import com.taobao.tixel.magicwand.R;

class CameraErrorRunnable implements Runnable {

    final com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback;

    CameraErrorRunnable(com.taobao.tixel.magicwand.business.scan.capture.tool.CaptureScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showMessageDialog(callback.activity.getString(R.string.camera_open_error));
    }
}
