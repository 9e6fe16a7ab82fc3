/*
 * Dialog button handler that asks the QR scan fragment to dismiss its alert dialog, whichever
 * button was pressed.
 */
package com.taobao.login4android.scan;

import android.content.DialogInterface;

/**
 * 扫码——>点击dismiss
 * 
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final QrScanFragment fragment;

    DismissClickListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.dismissAlertDialog();
    }
}
