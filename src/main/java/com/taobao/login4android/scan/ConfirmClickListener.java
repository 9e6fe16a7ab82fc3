/*
 * Dialog button handler that forwards any click to the QR scan fragment's handleConfirm, ignoring
 * which button fired.
 */
package com.taobao.login4android.scan;

import android.content.DialogInterface;

/**
 * 扫码——>点击confirm
 * 
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final QrScanFragment fragment;

    ConfirmClickListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.handleConfirm();
    }
}
