/*
 * Writes the day wheel's chosen label into the controller's shared selectedDate. No list is
 * refreshed, because no other wheel's range depends on the day.
 */
package com.taobao.qui.dataInput.picker.date;

import android.text.TextUtils;

import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

import java.util.Calendar;

class DayChangeListener implements WheelViewAdapter.OnItemSelectedListener {

    final DatePickerController controller;

    DayChangeListener(DatePickerController controller) {
        this.controller = controller;
    }

    /**
     * Parses the label (for example, "05" becomes 5) into DAY_OF_MONTH; empty or non-digit labels
     * are ignored, and index is unused.
     */
    @Override
    public void onItemSelected(String day, int index) {
        if (!TextUtils.isEmpty(day) && TextUtils.isDigitsOnly(day)) {
            int mDay = Integer.parseInt(day);
            controller.selectedDate.set(Calendar.DAY_OF_MONTH, mDay);
        }
    }

}
