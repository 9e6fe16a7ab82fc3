/*
 * Dialog button handler that closes the QR scan fragment's attached activity on any click,
 * ignoring the button index.
 */
package com.taobao.login4android.scan;

import android.content.DialogInterface;

/**
 * 扫码——>点击后关闭页面
 * 
 */
class FinishClickListener implements DialogInterface.OnClickListener {

    final QrScanFragment fragment;

    FinishClickListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.mAttachedActivity.finish();
    }
}
