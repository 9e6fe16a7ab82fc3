/*
 * Click listener that asks the input view's callback, through onSwitchRequested, for a switch on
 * each click.
 */
package com.taobao.tixel.magicwand.business.edit.input;

import android.view.View;

final
class SecondaryClickListener implements View.OnClickListener {
    final EditInputView inputView;

    SecondaryClickListener(EditInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void onClick(View it) {
        inputView.getMCallback().onSwitchRequested();
    }
}
