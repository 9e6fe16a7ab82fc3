/*
 * Bottom dialog that builds a RatioPresenter with itself as listener and relays the presenter's
 * events to the listener given by the caller.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class RatioDialog extends PresenterBottomDialog implements RatioDialogListener {


    private RatioDialogListener listener;

    public RatioDialog(Context context, RatioDialogListener listener) {
        super(context);
        this.listener = listener;
        RatioPresenter ratioPresenter = new RatioPresenter(mContext, this);
        this.presenter = ratioPresenter;
    }

    @Override
    public void onRatioSelected(boolean emptyArea) {
        // The dialog is dismissed before the final selection is passed on, while ratio and scale
        // changes are relayed without closing it.
        this.dismiss();
        listener.onRatioSelected(emptyArea);
    }

    @Override
    public void onRatioChanged(int ratioType) {
        listener.onRatioChanged(ratioType);
    }

    @Override
    public void onScaleTypeChanged(int scaleType) {
        listener.onScaleTypeChanged(scaleType);
    }
}
