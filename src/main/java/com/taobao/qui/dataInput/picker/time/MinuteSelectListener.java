/*
 * Handles the minute wheel's centered-row callback by parsing digit-only text such as "05" into
 * the owner's selectedMinute. Empty, null or non-numeric text is ignored.
 */
package com.taobao.qui.dataInput.picker.time;

import android.text.TextUtils;

import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

/**
 * 功能描述：滑动时选中Minute资源页
 */
class MinuteSelectListener implements WheelViewAdapter.OnItemSelectedListener {
    final TimePickerImpl owner;

    MinuteSelectListener(TimePickerImpl timePickerImpl) {
        owner = timePickerImpl;
    }

    @Override
    public void onItemSelected(String text, int position) {
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            owner.selectedMinute = Integer.parseInt(text);
        }
    }
}
