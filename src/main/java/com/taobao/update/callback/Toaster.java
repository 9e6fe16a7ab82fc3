/*
 * Displays a text message; ProgressDialogView uses it to report errors.
 */
package com.taobao.update.callback;

/**
 * 弹出Toast
 */
public interface Toaster {
    void toast(String message);
}
