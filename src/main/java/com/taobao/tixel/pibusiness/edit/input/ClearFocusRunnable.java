/*
 * Runnable that, when run, clears focus from the edit text of the EditInputView it holds.
 */
package com.taobao.tixel.pibusiness.edit.input;

final class ClearFocusRunnable implements Runnable {
    final EditInputView view;

    ClearFocusRunnable(EditInputView view) {
        this.view = view;
    }

    @Override
    public final void run() { this.view.getMEditText().clearFocus(); }
}
