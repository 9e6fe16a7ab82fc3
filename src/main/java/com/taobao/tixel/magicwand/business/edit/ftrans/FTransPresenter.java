/*
 * Presenter that builds an FTransView from the given context and listener and returns it as its
 * view, so the view's events go straight to that listener.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import com.taobao.tixel.pibusiness.edit.ftrans.FTransView;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class FTransPresenter extends BasePresenter2 {

    private final FTransView view;

    public FTransPresenter(Context context, FTransView.FTransListener listener) {
        super(context);
        view = new FTransView(context, listener);
    }

    @Override
    public View getView() {
        return view;
    }

}
