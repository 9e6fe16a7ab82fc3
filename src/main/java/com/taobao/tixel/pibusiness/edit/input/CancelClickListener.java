/*
 * Click handler that, on any click, calls onConfirm on the callback of the EditInputView it holds.
 */
package com.taobao.tixel.pibusiness.edit.input;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final EditInputView view;

    CancelClickListener(EditInputView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        this.view.getMCallback().onConfirm();
    }
}
