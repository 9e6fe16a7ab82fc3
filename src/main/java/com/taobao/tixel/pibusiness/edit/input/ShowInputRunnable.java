/*
 * Runnable that, when run, makes the EditInputView it holds visible by setting its visibility to
 * VISIBLE.
 */
package com.taobao.tixel.pibusiness.edit.input;

import android.view.View;

final class ShowInputRunnable implements Runnable {
    final EditInputView view;

    ShowInputRunnable(EditInputView view) {
        this.view = view;
    }

    @Override
    public final void run() { this.view.setVisibility(View.VISIBLE); }
}
