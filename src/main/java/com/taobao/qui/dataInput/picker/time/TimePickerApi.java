package com.taobao.qui.dataInput.picker.time;

import com.taobao.qui.dataInput.picker.PickerListener;

/**
 * desc:具体功能实现封装接口类
 */
public interface TimePickerApi {

    /**
     * 设置最大时间选项
     *
     * @param time 时间段封装类
     */
    void setMaxTime(QNUITimePicker.TimeValue time);

    /**
     * 设置最小时间选项
     *
     * @param time 时间段封装类
     */
    void setMinTime(QNUITimePicker.TimeValue time);

    /**
     * 功能描述：设置回调,响应用户点击
     *
     * @param listener 监听器
     */
    void setOnTimePickerListener(PickerListener<QNUITimePicker.TimeValue> listener);

    /**
     * 功能描述：设置默认时间
     *
     * @param time 时间封装类
     */
    void setSelectedTime(QNUITimePicker.TimeValue time);
}
