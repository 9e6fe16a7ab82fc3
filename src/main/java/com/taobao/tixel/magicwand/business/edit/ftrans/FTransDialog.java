/*
 * Bottom dialog whose content is an FTransPresenter, built from the dialog's context and the
 * listener passed in.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import com.taobao.tixel.pibusiness.edit.ftrans.FTransView;
import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class FTransDialog extends PresenterBottomDialog
{
    public FTransDialog(Context context, FTransView.FTransListener callBack) {
        super(context);
        // Uses getContext() from the dialog rather than the constructor's context argument.
        presenter = new FTransPresenter(getContext(), callBack);
    }
}
