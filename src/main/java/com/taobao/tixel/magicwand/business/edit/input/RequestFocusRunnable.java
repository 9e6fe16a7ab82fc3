/*
 * Runnable that takes the edit text of the held EditInputView and requests focus for it when run.
 */
package com.taobao.tixel.magicwand.business.edit.input;

final
class RequestFocusRunnable implements Runnable {
    final EditInputView inputView;

    RequestFocusRunnable(EditInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void run() {
        EditInputView.getEditText(inputView).requestFocus();
    }
}
