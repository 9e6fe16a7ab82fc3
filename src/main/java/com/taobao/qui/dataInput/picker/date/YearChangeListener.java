/*
 * Writes the year wheel's chosen label into the controller's shared selectedDate, then rebuilds
 * the dependent day and month lists.
 */
package com.taobao.qui.dataInput.picker.date;

import android.text.TextUtils;

import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

import java.util.Calendar;

class YearChangeListener implements WheelViewAdapter.OnItemSelectedListener {

    final DatePickerController controller;

    YearChangeListener(DatePickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(String year, int index) {
        if (!TextUtils.isEmpty(year) && TextUtils.isDigitsOnly(year)) {
            int mYear = Integer.parseInt(year);
            controller.selectedDate.set(Calendar.YEAR, mYear);
            // Both lists are recomputed because the year decides whether the minimum or maximum
            // month and day bounds apply, and leap years change February's length.
            controller.updateDayItems();
            controller.updateMonthItems();
        }
    }

}
