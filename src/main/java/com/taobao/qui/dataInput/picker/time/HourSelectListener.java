/*
 * Handles the hour wheel's centered-row callback. Digit-only text such as "09" is parsed into the
 * owner's selectedHour. The minute list is then rebuilt, because its range depends on whether that
 * hour is the minimum or the maximum hour.
 */
package com.taobao.qui.dataInput.picker.time;

import android.text.TextUtils;

import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

/**
 * 功能描述：滑动时选中Hour资源页
 */
class HourSelectListener implements WheelViewAdapter.OnItemSelectedListener {
    final TimePickerImpl owner;

    HourSelectListener(TimePickerImpl timePickerImpl) {
        owner = timePickerImpl;
    }

    @Override
    public void onItemSelected(String text, int position) {
        // Null text, which the adapter gives for out-of-range positions, and non-numeric text are
        // ignored, so the selection stays as it was.
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            owner.selectedHour = Integer.parseInt(text);
            owner.updateMinuteData();
        }
    }
}
