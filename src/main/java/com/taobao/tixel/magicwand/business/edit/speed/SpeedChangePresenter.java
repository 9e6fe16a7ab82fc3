/*
 * Presenter that owns the ChangeSpeedView and keeps the clip duration, relaying confirm and scale
 * callbacks from the view to the dialog. On each committed scale or set speed, the panel shows the
 * original duration next to the duration divided by that speed.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class SpeedChangePresenter extends BasePresenter2 implements ChangeSpeedView.SpeedChangeListener {
    private ChangeSpeedView view;
    private ChangeSpeedView.SpeedChangeListener listener;
    /**
     * Stays 0 until setDuration is called, so setDuration must come before setCurSpeed or
     * onScaleCommitted for the duration text to be right.
     */
    private long duration;

    public SpeedChangePresenter(@NonNull Context context, ChangeSpeedView.SpeedChangeListener listener) {
        super(context);
        view = new ChangeSpeedView(context, this);
        this.listener = listener;
    }

    @Override
    public void onSpeedConfirmed(boolean push, float result, boolean help) {
        listener.onSpeedConfirmed(push, result, help);
    }

    @Override
    public void onScaleCommitted(float scale) {
        // For example, duration 10_000_000 at scale 2 shows 10_000_000 and 5_000_000; the cast
        // truncates the float quotient.
        view.setDuration(duration, (long) (duration / scale));
        listener.onScaleCommitted(scale);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setCurSpeed(float value) {
        view.setCurSpeed(value);
        view.setDuration(duration, (long) (duration / value));
    }

    public void showCheckBox(String text) {
        view.showCheckBox(text);
    }
}
