/*
 * Public picker view holding hour and minute wheels with confirm and cancel buttons. Constructing
 * it creates a TimePickerImpl that inflates the layout into this view and starts with the range
 * 00:00–23:59 and 00:00 selected. Each public setter forwards its argument unchanged to that
 * delegate, which clamps or rejects values. Bounds are checked against each other as they are set,
 * so a new maximum hour must be at least the current minimum hour and a new minimum hour at most
 * the current maximum hour.
 */
package com.taobao.qui.dataInput.picker.time;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.qui.dataInput.picker.PickerListener;

/**
 * desc:时间选择器
 */
public class QNUITimePicker extends ConstraintLayout {

    // 具体功能实现类
    private TimePickerApi delegate;

    /**
     * 功能描述：时间封装类
     */
    public static class TimeValue {
        private int hour;
        private int minute;

        /**
         * Leaves hour and minute at 0, so this value means 00:00.
         */
        public TimeValue() {

        }

        /**
         * No range check is done here; the picker clamps or rejects values when it applies them.
         */
        public TimeValue(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }
    }

    public QNUITimePicker(Context context) {
        this(context, null);
    }

    public QNUITimePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUITimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate is created after super, so the picker layout is inflated into this
        // already-constructed view before any setter can run.
        delegate = new TimePickerImpl(context, this, attrs, defStyleAttr);
    }

    /**
     * 功能描述：设置最大时间
     *
     * @param time 时间段封装bean
     */
    public void setMaxTime(TimeValue time) {
        delegate.setMaxTime(time);
    }

    /**
     * 功能描述：设置最小时间
     *
     * @param time 时间段封装bean
     */
    public void setMinTime(TimeValue time) {
        delegate.setMinTime(time);
    }

    /**
     * 功能描述：回调响应点击事件
     *
     * @param listener 监听器
     */
    public void setOnTimePickerListener(PickerListener<TimeValue> listener) {
        delegate.setOnTimePickerListener(listener);
    }

    /**
     * 功能描述：设置默认时间
     *
     * @param time 时间段封装bean
     */
    public void setSelectedTime(TimeValue time) {
        delegate.setSelectedTime(time);
    }
}
