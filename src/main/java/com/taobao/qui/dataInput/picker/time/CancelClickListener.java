/*
 * Cancel button click handler that passes the tap on to the picker's listener, and does nothing
 * when no listener is set.
 */
package com.taobao.qui.dataInput.picker.time;

import android.view.View;

/**
 * desc:响应点击取消按钮事件
 */
class CancelClickListener implements View.OnClickListener {
    final TimePickerImpl owner;

    CancelClickListener(TimePickerImpl timePickerImpl) {
        owner = timePickerImpl;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
