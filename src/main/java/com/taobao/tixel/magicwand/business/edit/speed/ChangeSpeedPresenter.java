/*
 * Sits between ChangeSpeedView and the caller's callback. It acts as the view's listener, turns
 * confirm and scroll events into callback calls, and keeps the view's before and after durations
 * in step with the chosen speed. setOrgDurationUs must run before setCurSpeed or a finished
 * scroll, because both divide the stored duration by the speed.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

/**
 * 变速控制器
 */
public class ChangeSpeedPresenter extends BasePresenter implements ChangeSpeedView.OnViewCallback,
        ChangeSpeedView.SpeedChangeListener
{
    private ChangeSpeedView mView;
    private ChangeSpeedView.OnViewCallback mCallback;

    /**
     * Unscaled clip length in microseconds; it stays 0 until setOrgDurationUs is called.
     */
    private long mOrgDurationUs;

    public ChangeSpeedPresenter(Context context, ChangeSpeedView.OnViewCallback callback)
    {
        super(context);
        mView = new ChangeSpeedView(context, this);
        mCallback = callback;
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setCurSpeed(float speed) {
        mView.setCurSpeed(speed);
        // Float division, then truncation to long: 10,000,000 us at speed 2.0 gives 5,000,000 us,
        // and at 0.5 gives 20,000,000 us.
        mView.setDuration(mOrgDurationUs, (long)(mOrgDurationUs / speed));
    }

    public void showRightBottomView(String text) {
        mView.showCheckBox(text);
    }

    /**
     * The view reports confirm and close together: a confirmed speed is passed on first, then the
     * close type (1 for confirm, 0 otherwise).
     */
    @Override
    public void onSpeedConfirmed(boolean push, float result, boolean help) {
        if (push) {
            onChangeSpeedClick(result, help);
        }
        onDialogClose(push ? 1 : 0);
    }

    @Override
    public void onScaleCommitted(float currentValue) {
        onSpeedScrollComplete(currentValue);
    }

    @Override
    public void onChangeSpeedClick(float speed, boolean isFoot) {
        mCallback.onChangeSpeedClick(speed, isFoot);
    }

    @Override
    public void onDialogClose(int dialogCloseType) {
        mCallback.onDialogClose(dialogCloseType);
    }

    @Override
    public void onSpeedScrollComplete(float curSpeed) {
        // Recomputes the shown duration the same way setCurSpeed does, before the callback is
        // notified.
        mView.setDuration(mOrgDurationUs, (long)(mOrgDurationUs / curSpeed));
        mCallback.onSpeedScrollComplete(curSpeed);
    }

    public void setOrgDurationUs(long orgDurationUs) {
        mOrgDurationUs = orgDurationUs;
    }
}
