/*
 * Dialog button handler that closes the Alibaba scan fragment's activity, whichever button fired
 * it.
 */
package com.taobao.login4android.scan;

import android.content.DialogInterface;

/**
 * 扫码——>点击后关闭页面
 * 
 */
class AlibabaFinishClickListener implements DialogInterface.OnClickListener {

    final QrScanAlibabaFragment fragment;

    AlibabaFinishClickListener(QrScanAlibabaFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.mAttachedActivity.finish();
    }
}
