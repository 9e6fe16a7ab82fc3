/*
 * Runnable that, when run, requests focus for the edit text of the EditInputView it holds.
 */
package com.taobao.tixel.pibusiness.edit.input;

final class RequestFocusRunnable implements Runnable {
    final EditInputView view;

    RequestFocusRunnable(EditInputView view) {
        this.view = view;
    }

    @Override
    public final void run() { this.view.getMEditText().requestFocus(); }
}
