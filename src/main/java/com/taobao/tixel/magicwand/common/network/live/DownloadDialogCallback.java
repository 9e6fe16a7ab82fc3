/*
 * Bridges a download's outcome to a two-argument callback and closes the given dialog before the
 * callback runs; progress reports are ignored.
 */
package com.taobao.tixel.magicwand.common.network.live;

import android.app.Dialog;

import com.taobao.tixel.magicwand.common.download.DownloadCallback;

import kotlin.jvm.functions.Function2;

/**
 * 下载结束后关闭对话框并回调结果
 */
public final class DownloadDialogCallback implements DownloadCallback {
    final Dialog dialog;
    final Function2 callback;

    DownloadDialogCallback(Dialog dialog, Function2 callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(String path) {
        this.dialog.dismiss();
        // Success passes true and the saved path, while failure passes false and null, so the
        // error code and message are dropped.
        this.callback.invoke(true, path);
    }

    @Override
    public void onFail(String errorCode, String errorInfo) {
        this.dialog.dismiss();
        this.callback.invoke(false, null);
    }
}
