/*
 * A ConstraintLayout view that hosts the date picker wheels and buttons. All three constructors
 * end in the three-argument one, which reads the qnDatePickerMode attribute and then builds a
 * DatePickerController. That controller inflates the wheel layout into this view and reads
 * qnDateType from the same attributes. The public setters only forward to the controller through
 * the DatePickerApi interface, so the range, the selection and the listener live there.
 */
package com.taobao.qui.dataInput.picker.date;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.picker.PickerListener;

import java.util.Calendar;

public class QNUIDatePicker  extends ConstraintLayout {

    private DatePickerApi controller;
    private int mMode = 1;

    public QNUIDatePicker(Context context) {
        this(context, null);
    }

    public QNUIDatePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUIDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIDatePicker);
            mMode = typedArray.getInt(QuiResources.styleable.QNUIDatePicker_qnDatePickerMode, 1);
            typedArray.recycle();
        }
        // Passing this as the parent makes the inflated wheels children of this view as soon as
        // construction finishes.
        controller = new DatePickerController(context, this, attrs, defStyleAttr);
    }

    /**
     * Each setter works only after the constructor has created the controller.
     */
    public void setMaxDate(Calendar maxDate) {
        this.controller.setMaxDate(maxDate);
    }

    public void setMinDate(Calendar minDate) {
        this.controller.setMinDate(minDate);
    }

    public void setOnDatePickerListener(PickerListener<Calendar> listener) {
        this.controller.setOnDatePickerListener(listener);
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.controller.setSelectedDate(selectedDate);
    }
}
