/*
 * Handles actions from the scan overlay view for ToolsCaptureActivity: a decoded result, torch
 * toggling, and picking an image from the gallery.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import android.content.Intent;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.tixel.magicwand.business.scan.widget.ma.ToolScanTopView;

class ScanTopViewListener implements ToolScanTopView.OnScanActionListener {
    final ToolsCaptureActivity mActivity;

    ScanTopViewListener(ToolsCaptureActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onScanResult(MaScanResult result) {
        mActivity.resultFound = true;
        mActivity.scanPaused = false;

        if (mActivity.scanController != null) {
            mActivity.scanController.disableScan();
        }
        if (mActivity.topView != null) {
            mActivity.handleScanResult(result);
        }
    }

    @Override
    public boolean toggleTorch() {
        if (mActivity.bqcScanService != null) {
            boolean torchOn = mActivity.bqcScanService.isTorchOn();
            mActivity.bqcScanService.setTorch(!torchOn);
            // Returns the torch state read back from the service after the change, not the assumed
            // inverse; with no service it reports false.
            return mActivity.bqcScanService.isTorchOn();
        }
        return false;
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2 marks the gallery pick when its result comes back to the activity.
        mActivity.startActivityForResult(intent, 2);
    }
}
