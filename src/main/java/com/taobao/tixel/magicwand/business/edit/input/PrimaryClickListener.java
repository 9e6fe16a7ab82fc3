/*
 * Click listener that tells the input view's callback, through onInputCompleted, that input is
 * complete on each click.
 */
package com.taobao.tixel.magicwand.business.edit.input;

import android.view.View;

final
class PrimaryClickListener implements View.OnClickListener {
    final EditInputView inputView;

    PrimaryClickListener(EditInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void onClick(View it) {
        inputView.getMCallback().onInputCompleted();
    }
}
