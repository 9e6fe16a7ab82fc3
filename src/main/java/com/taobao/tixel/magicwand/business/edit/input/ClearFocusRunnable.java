/*
 * Runnable that takes the edit text of the held EditInputView and clears its focus when run.
 */
package com.taobao.tixel.magicwand.business.edit.input;

final
class ClearFocusRunnable implements Runnable {
    final EditInputView inputView;

    ClearFocusRunnable(EditInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void run() {
        EditInputView.getEditText(inputView).clearFocus();
    }
}
