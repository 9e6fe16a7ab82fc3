/*
 * Supplies a dialog's title and button texts and receives confirm or cancel.
 */
package com.taobao.update.callback;

public interface DialogCallback {

    void onConfirm();

    void onCancel();

    String getTitleText();

    String getConfirmText();

    String getCancelText();
}
