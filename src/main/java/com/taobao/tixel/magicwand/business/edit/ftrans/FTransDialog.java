package com.taobao.tixel.magicwand.business.edit.ftrans;

import com.taobao.tixel.pibusiness.edit.ftrans.FTransView;
import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class FTransDialog extends BaseBottomDialog
{
    public FTransDialog(Context context, FTransView.FTransListener callBack) {
        super(context);
        // FTransEntry passes itself as callBack to get the view's close and start events.
        mPresenter = new FTransPresenter(getContext(), callBack);
    }
}
