/*
 * A bottom dialog that hosts a SeekBarPresenter and passes itself in as the presenter's listener.
 * Every callback therefore reaches this dialog first and is relayed to the caller's listener. On
 * onResult the dialog dismisses itself before forwarding.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class SeekBarDialog extends PresenterBottomDialog implements SeekBarListener {
    private SeekBarListener listener;

    public SeekBarDialog(Context context, SeekBarOptions seekBarOptions, SeekBarListener listener) {
        super(context);
        this.listener = listener;
        // The constructor assigns a SeekBarPresenter here, and the cast in setValue relies on
        // that.
        this.presenter = new SeekBarPresenter(mContext, seekBarOptions, this);
    }

    @Override
    public void onResult(boolean result) {
        // The dialog dismisses before notifying, so the caller's listener runs with the dialog
        // already closed.
        dismiss();
        listener.onResult(result);
    }

    @Override
    public void onProgress(int progress) {
        listener.onProgress(progress);
    }

    @Override
    public void onStartTrackingTouch() {
        listener.onStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch() {
        listener.onStopTrackingTouch();
    }

    public void setValue(int value) {
        ((SeekBarPresenter) presenter).setValue(value);
    }
}
