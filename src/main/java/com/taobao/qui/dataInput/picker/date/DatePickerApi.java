/*
 * Setter contract that QNUIDatePicker delegates to: it covers the selectable range bounds, the
 * initial selection and the result listener.
 */
package com.taobao.qui.dataInput.picker.date;

import com.taobao.qui.dataInput.picker.PickerListener;

import java.util.Calendar;

public interface DatePickerApi {
    void setMaxDate(Calendar maxDate);
    void setMinDate(Calendar minDate);
    void setOnDatePickerListener(PickerListener<Calendar> listener);
    void setSelectedDate(Calendar selectedDate);
}
