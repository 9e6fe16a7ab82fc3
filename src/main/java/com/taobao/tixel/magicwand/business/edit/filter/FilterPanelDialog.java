/*
 * Bottom dialog that hosts a FilterClassifyPresenter built with the caller's callback, and
 * dismisses itself on any close request.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class FilterPanelDialog extends PresenterBottomDialog implements PresenterBottomDialog.OnDialogCloseListener
{
    public FilterPanelDialog(Context context, FilterClassifyPresenter.FilterClassifyListener callback) {
        super(context);
        // presenter is assigned only after super(context) returns.
        presenter = new FilterClassifyPresenter(mContext, callback);
    }

    @Override
    public void onDialogClose(int closeType) {
        // closeType is ignored, so every close type ends in a dismiss.
        dismiss();
    }
}
