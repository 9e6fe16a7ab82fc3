package com.taobao.tixel.magicwand.business.publish.alternative;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

// 发布弹层
public class PublishDialog extends PresenterBottomDialog {

    public PublishDialog(Context context, PublishCallback callback) {
        super(context);
        // The callback is bound here. setCallback later swaps it on this same presenter.
        presenter = new PublishAlternativePresenter(context, callback);
    }

    /**
     * The cast relies on presenter still being the instance created in the constructor.
     */
    public void setCallback(PublishCallback callback) {
        ((PublishAlternativePresenter)presenter).setExportListener(callback);
    }
}
