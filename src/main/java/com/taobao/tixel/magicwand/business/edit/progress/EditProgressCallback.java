/*
 * Dialog-close listener that also lets the dialog ask whether confirming is permitted and report
 * that it happened.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public interface EditProgressCallback extends PresenterBottomDialog.OnDialogCloseListener {

    boolean canConfirm();

    void onConfirmed();
}
