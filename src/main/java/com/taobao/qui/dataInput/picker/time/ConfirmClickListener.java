/*
 * Confirm button click handler that reads the owner's selectedHour and selectedMinute at click
 * time. It sends them as a TimeValue to the picker's listener, with null as the second argument,
 * only if a listener is set.
 */
package com.taobao.qui.dataInput.picker.time;

import android.view.View;

/**
 * desc:响应点击确认按钮事件
 */
class ConfirmClickListener implements View.OnClickListener {
    final TimePickerImpl owner;

    ConfirmClickListener(TimePickerImpl timePickerImpl) {
        owner = timePickerImpl;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onConfirm(new QNUITimePicker.TimeValue(owner.selectedHour, owner.selectedMinute), null);
        }
    }
}
