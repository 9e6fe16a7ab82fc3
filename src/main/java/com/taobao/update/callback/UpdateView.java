/*
 * Receives progress as a percent, error messages and a dismiss request.
 */
package com.taobao.update.callback;

/**
 * 更新界面
 */
public interface UpdateView {

    void showError(String message);

    void dismissDialog(String message);

    void setProgress(int percent);
}
