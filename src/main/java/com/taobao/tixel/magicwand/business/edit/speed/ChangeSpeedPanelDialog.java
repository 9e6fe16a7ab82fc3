/*
 * Bottom dialog for changing speed: it builds a ChangeSpeedPresenter around the caller's callback
 * and forwards the speed, duration and label setters to it. Dismissing the dialog reports close
 * type 0 to the callback.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

/**
 * 变速对话框
 */
public class ChangeSpeedPanelDialog extends BaseBottomDialog
{
    public ChangeSpeedPanelDialog(Context context, ChangeSpeedView.OnViewCallback callback)
    {
        super(context);
        mPresenter = new ChangeSpeedPresenter(mContext, callback);
        // A null callback is allowed here, and dismissal then reports nothing.
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onDialogClose(0);
            }
        });
    }

    public void setCurSpeed(float speed) {
        ((ChangeSpeedPresenter)mPresenter).setCurSpeed(speed);
    }

    public void showRightBottomView(String text) {
        ((ChangeSpeedPresenter)mPresenter).showRightBottomView(text);
    }

    public void setOrgDurationUs(long orgDurationUs) {
        ((ChangeSpeedPresenter)mPresenter).setOrgDurationUs(orgDurationUs);
    }
}
