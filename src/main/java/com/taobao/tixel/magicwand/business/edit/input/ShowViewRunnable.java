/*
 * Runnable that makes the held EditInputView visible when run, so a caller can post the change for
 * later.
 */
package com.taobao.tixel.magicwand.business.edit.input;

import android.view.View;

final
class ShowViewRunnable implements Runnable {
    final EditInputView inputView;

    ShowViewRunnable(EditInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void run() {
        inputView.setVisibility(View.VISIBLE);
    }
}
