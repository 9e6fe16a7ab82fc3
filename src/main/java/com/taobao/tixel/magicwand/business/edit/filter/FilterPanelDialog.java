package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class FilterPanelDialog extends BaseBottomDialog implements BaseBottomDialog.OnDialogCallback
{
    public FilterPanelDialog(Context context, FilterClassifyPresenter.OnFilterChooseCallback callback) {
        super(context);
        // mPresenter is assigned only after super(context) returns.
        mPresenter = new FilterClassifyPresenter(mContext, callback);
    }

    /**
     * Every close type just dismisses the dialog.
     */
    @Override
    public void onDialogClose(int closeType) {
        dismiss();
    }
}
