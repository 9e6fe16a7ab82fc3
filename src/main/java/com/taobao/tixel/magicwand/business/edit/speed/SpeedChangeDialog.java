/*
 * Bottom dialog that hosts a SpeedChangePresenter and forwards its confirm and scale callbacks to
 * the outer listener. Any dismiss without a confirmation is turned into onSpeedConfirmed(false, 1,
 * false). The setters pass through to the presenter, which updates the panel.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class SpeedChangeDialog extends PresenterBottomDialog implements ChangeSpeedView.SpeedChangeListener {
    private ChangeSpeedView.SpeedChangeListener listener;
    /**
     * True from onSpeedConfirmed until the next dismiss callback. It is reset there, so a later
     * dismiss reports again.
     */
    private boolean confirmed;

    public SpeedChangeDialog(Context context, ChangeSpeedView.SpeedChangeListener listener) {
        super(context);
        this.listener = listener;
        presenter = new SpeedChangePresenter(mContext, this);
        // Fires on every dismiss; the outer listener receives (false, 1, false) only when the
        // dismiss did not come from onSpeedConfirmed.
        setOnDismissListener(di -> {
            if (!confirmed && listener != null) {
                listener.onSpeedConfirmed(false, 1, false);
            }
            confirmed = false;
        });
    }

    @Override
    public void onSpeedConfirmed(boolean push, float result, boolean help) {
        // Set before dismiss() so the dismiss listener sees it and skips the fallback report.
        confirmed = true;
        dismiss();
        listener.onSpeedConfirmed(push, result, help);
    }

    @Override
    public void onScaleCommitted(float scale) {
        listener.onScaleCommitted(scale);
    }


    public void setDuration(long duration) {
        ((SpeedChangePresenter) presenter).setDuration(duration);
    }

    public void setCurSpeed(float value) {
        ((SpeedChangePresenter) presenter).setCurSpeed(value);
    }

    public void showCheckBox(String text) {
        ((SpeedChangePresenter) presenter).showCheckBox(text);
    }
}
