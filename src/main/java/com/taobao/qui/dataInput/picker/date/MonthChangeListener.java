/*
 * Writes the month wheel's chosen label into the controller's shared selectedDate, then rebuilds
 * the day list, whose length and bounds depend on the month.
 */
package com.taobao.qui.dataInput.picker.date;

import android.text.TextUtils;

import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

import java.util.Calendar;

class MonthChangeListener implements WheelViewAdapter.OnItemSelectedListener {

    final DatePickerController controller;

    MonthChangeListener(DatePickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(String month, int index) {
        if (!TextUtils.isEmpty(month) && TextUtils.isDigitsOnly(month)) {
            int mMonth = Integer.parseInt(month);
            // Labels are 1-based and Calendar months are 0-based, so "02" is stored as 1
            // (February), which gives a day list ending at 28 or 29.
            controller.selectedDate.set(Calendar.MONTH, mMonth - 1);
            controller.updateDayItems();
        }
    }

}
