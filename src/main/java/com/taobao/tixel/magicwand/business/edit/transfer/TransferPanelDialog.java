/*
 * A bottom dialog whose content is a TransferPresenter. show(data) gives the presenter the
 * material tid before the dialog appears. It passes 0 when data or its material detail is null.
 * Closing from inside the panel dismisses the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.content.Context;

import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class TransferPanelDialog extends BaseBottomDialog implements BaseBottomDialog.OnDialogCallback {

    public TransferPanelDialog(Context context, TrackOperatorManager operatorManager, OnEditCallback callback) {
        super(context);

        // The dialog passes itself as the OnDialogCallback, so a close request from the presenter
        // reaches onDialogClose.
        mPresenter = new TransferPresenter(mContext, operatorManager, callback, this);
    }

    public void show(TransferData data) {
        if (null == data || null == data.mMaterialDetail) {
            ((TransferPresenter) mPresenter).setTid(0);
        } else {
            ((TransferPresenter) mPresenter).setTid(data.mMaterialDetail.getTid());
        }
        super.show();
    }

    @Override
    public void onDialogClose(int position) {
        dismiss();
    }
}
