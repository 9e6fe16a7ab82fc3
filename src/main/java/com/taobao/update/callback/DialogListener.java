/*
 * Shows a message dialog whose texts and outcome go through a DialogCallback.
 */
package com.taobao.update.callback;

/**
 * 弹框回调
 */
public interface DialogListener {
    void showDialog(String message, DialogCallback listener);
}
