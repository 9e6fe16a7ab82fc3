/*
 * Confirm-button click handler. It turns the dialog's three wheel positions into one
 * epoch-millisecond time and passes it to the dialog's listener, if one is set.
 */
package com.taobao.umipublish.timepicker;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

class ConfirmClickListener implements View.OnClickListener{

    final DateTimeDialog dialog;

    ConfirmClickListener(DateTimeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            // The date wheel's index addresses the dialog's dates list directly, because both are
            // filled in the same order, so index 0 is today.
            Date date = dialog.dates.get(dialog.dateWheel.getCurrentIndex());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Wheel entries are zero-padded text, so "07" parses to 7. Seconds and milliseconds
            // are cleared because each stored date still carries the time of day it was created.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dialog.hourWheel.getCurrentItem().toString()));
            calendar.set(Calendar.MINUTE, Integer.valueOf(dialog.minuteWheel.getCurrentItem().toString()));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dialog.listener.onDateSelected(calendar.getTime().getTime());
        }
    }

}
