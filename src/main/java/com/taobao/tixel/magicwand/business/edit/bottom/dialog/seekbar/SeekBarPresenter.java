/*
 * Builds a SeekBarView once in its constructor, hands it out through getView and forwards setValue
 * to it. The listener goes directly to the view, so seek events bypass this presenter.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class SeekBarPresenter extends BasePresenter2 {

    private SeekBarView seekBarView;

    SeekBarPresenter(Context context, SeekBarOptions seekBarOptions, SeekBarListener listener) {
        super(context);
        seekBarView = new SeekBarView(context, seekBarOptions, listener);
    }

    @Override
    public View getView() {
        return seekBarView;
    }

    public void setValue(int value) {
        seekBarView.setValue(value);
    }
}
