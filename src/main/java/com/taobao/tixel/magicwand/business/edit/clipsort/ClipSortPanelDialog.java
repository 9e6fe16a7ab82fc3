/*
 * Bottom dialog that hosts the clip reorder presenter and passes itself in as the presenter's
 * callback. Close dismisses the dialog with no further action. OK dismisses it and then calls
 * updateAfterSort, so the caller can refresh once the new order has been applied.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.content.Context;

import com.taobao.tixel.magicwand.business.edit.model.operation.DefaultTrackOperator;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class ClipSortPanelDialog extends BaseBottomDialog implements ClipSortPresenter.IClipSortPresenterCallBack{
    private final IClipSortPanelDialogCallBack mCallBack;
    public ClipSortPanelDialog(Context context, DefaultTrackOperator operator, IClipSortPanelDialogCallBack callBack) {
        super(context);
        mCallBack = callBack;
        mPresenter = new ClipSortPresenter(context, operator, this);
    }

    @Override
    public void onDialogCloseClick() {
        dismiss();
    }

    @Override
    public void onDialogOkClick() {
        // The dialog is dismissed before the caller is notified.
        dismiss();
        mCallBack.updateAfterSort();
    }

    public interface IClipSortPanelDialogCallBack {
        void updateAfterSort();
    }
}
