/*
 * Builds and drives the hour and minute wheels behind QNUITimePicker. The constructor inflates the
 * layout, sets the range to 00:00–23:59 with 00:00 selected, and attaches adapters that hold the
 * same hourData and minuteData lists this class fills. When a wheel centers a row,
 * HourSelectListener or MinuteSelectListener writes selectedHour or selectedMinute, and a new hour
 * makes updateMinuteData narrow the minutes: they start at minMinute on the minimum hour and end
 * at maxMinute on the maximum hour. The setters change bounds or the selection, then rebuild lists
 * or re-aim wheels, and the buttons read the selection at click time.
 */
package com.taobao.qui.dataInput.picker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.picker.PickerListener;
import com.taobao.qui.dataInput.picker.wheelview.WheelView;
import com.taobao.qui.dataInput.picker.wheelview.WheelViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc:时间选择器接口具体实现类
 */
public class TimePickerImpl implements TimePickerApi {
    private Context mContext;

    // 小时，分钟栏
    private ViewGroup hourWheelContainer;
    private WheelView hourWheel;
    private ViewGroup minuteWheelContainer;
    private WheelView minuteWheel;

    private View confirmButton;
    private View cancelButton;

    // 小时数据
    private List<String> hourData;
    // 分钟数据
    private List<String> minuteData;

    private WheelViewAdapter hourAdapter;
    private WheelViewAdapter minuteAdapter;

    // 最小小时
    private int minHour = -1;
    // 最大小时
    private int maxHour = -1;
    // 最小分钟
    private int minMinute = -1;
    // 最大分钟
    private int maxMinute = -1;

    // 选择的小时数
    int selectedHour = -1;
    // 选择的分钟数
    int selectedMinute = -1;

    /**
     * Set through setOnTimePickerListener and may stay null; both button handlers check for null
     * before calling it.
     */
    PickerListener<QNUITimePicker.TimeValue> listener;

    /**
     * attrs and defStyleAttr are not read. Views must be bound before initData, because
     * setupWheels uses them.
     */
    public TimePickerImpl(Context context, QNUITimePicker view, AttributeSet attrs, int defStyleAttr) {

        bindViews(context, view);
        initData();
    }

    /**
     * 功能描述：绑定各空间，设置layout
     *
     * @param context 上下文
     * @param view    试图控件
     */
    private void bindViews(Context context, QNUITimePicker view) {
        mContext = context;
        // Inflates the layout as children of the picker view itself, so each findViewById below
        // searches that inflated tree.
        LayoutInflater.from(context).inflate(QuiResources.layout.qui_time_picker_spinner_layout, view);
        hourWheelContainer = (ViewGroup) view.findViewById(QuiResources.id.hour_wheel_ll);
        hourWheel = view.findViewById(QuiResources.id.hour_wheel);
        minuteWheelContainer = (ViewGroup) view.findViewById(QuiResources.id.minute_wheel_ll);
        minuteWheel = view.findViewById(QuiResources.id.minute_wheel);
        confirmButton = view.findViewById(QuiResources.id.btn_sure);
        cancelButton = view.findViewById(QuiResources.id.btn_cancel);
    }

    /**
     * 功能描述：初始化滚轮监听事件
     */
    private void setupWheels() {

        // 小时滚轮初始化
        if (hourWheelContainer.getVisibility() == View.VISIBLE) {
            hourData = new ArrayList<>();
            // The adapter does not exist yet, so this call only fills the list and skips its
            // scrolling branch. The adapter created next keeps this same list instance.
            updateHourData();

            hourWheel.setLayoutManager(new LinearLayoutManager(mContext));
            // The third argument becomes each row's layout width in onCreateViewHolder.
            hourAdapter = new WheelViewAdapter(mContext, hourData, ImageBridge.dp2px(mContext, 50.0F));
            hourAdapter.setOnItemSelectedListener(new HourSelectListener(this));
            hourAdapter.setHasStableIds(true);
            hourWheel.setAdapter(hourAdapter);
            // Before the first layout, WheelView stores this index and applies it on its first
            // draw. For example, minHour 9 with selectedHour 12 gives index 3.
            hourWheel.scrollToItem(selectedHour - minHour);
        }

        // 分钟滚轮初始化
        if (minuteWheelContainer.getVisibility() == View.VISIBLE) {
            minuteData = new ArrayList<>();
            updateMinuteData();

            minuteWheel.setLayoutManager(new LinearLayoutManager(mContext));
            minuteAdapter = new WheelViewAdapter(mContext, minuteData, ImageBridge.dp2px(mContext, 50.0F));
            minuteAdapter.setOnItemSelectedListener(new MinuteSelectListener(this));
            minuteAdapter.setHasStableIds(true);
            minuteWheel.setAdapter(minuteAdapter);
            // The minute index is relative to the list's first value, which is minMinute only on
            // the minimum hour. With minHour 9 and minMinute 30, 9:45 gives index 15 but 10:45
            // gives 45.
            minuteWheel.scrollToItem(selectedMinute - (selectedHour == minHour ? minMinute : 0));
        }

        // The handlers keep this instance and read listener when clicked, so a listener set later
        // still receives the clicks.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

    }

    /**
     * 功能描述：初始化/更新小时时间轴数据
     */
    private void updateHourData() {
        //避免重复绘制
        if (hourData.size() > 0 && hourData.get(0).equals(formatNumber(minHour, 4)) &&
                hourData.get(hourData.size() - 1).equals(formatNumber(maxHour, 4))) {
            return;
        }

        // Refills the list in place, so the adapter's reference stays valid. For example, hours
        // 9..18 give the ten entries "09".."18".
        hourData.clear();
        // String format
        for (int i = minHour; i <= maxHour; i++) {
            hourData.add(formatNumber(i, 2));
        }

        // The adapter is null during the first fill in setupWheels and when the hour wheel is
        // hidden. selectedHour itself is not changed here; only the wheel is aimed at it, clamped
        // to the list ends.
        if (hourAdapter != null) {
            hourAdapter.notifyDataSetChanged();
            // 小时在合理范围
            if (selectedHour >= minHour && selectedHour <= maxHour) {
                hourWheel.scrollToItem(selectedHour - minHour);
            } else if (selectedHour < minHour) {
                hourWheel.scrollToItem(0);
            } else {
                hourWheel.scrollToItem(hourData.size() - 1);
            }
        }
    }

    /**
     * 功能描述：初始化/更新分钟时间轴数据
     */
    final void updateMinuteData() {
        int min;
        int max;

        // The minute range depends on the hour. With bounds 9:30–18:15, hour 9 gives 30..59, hour
        // 18 gives 0..15 and hour 12 gives 0..59.
        min = selectedHour == minHour ? minMinute : 0;
        max = selectedHour == maxHour ? maxMinute : 59;

        // Skips clearing and refreshing when the list already runs from min to max. This happens,
        // for example, when the hour moves from 12 to 13 and both give 00..59.
        if (minuteData.size() > 0 && minuteData.get(0).equals(formatNumber(min, 2)) &&
                minuteData.get(minuteData.size() - 1).equals(formatNumber(max, 2))) {
            return;
        }

        minuteData.clear();
        // String format
        for (int i = min; i <= max; i++) {
            minuteData.add(formatNumber(i, 2));
        }

        if (minuteAdapter != null) {
            minuteAdapter.notifyDataSetChanged();
            // 小时和分钟在合理范围
            if (selectedMinute >= min && selectedMinute <= max) {
                minuteWheel.scrollToItem(selectedMinute - min);
            } else if (selectedMinute < min) {
                minuteWheel.scrollToItem(0);
            } else {
                minuteWheel.scrollToItem(minuteData.size() - 1);
            }
        }
    }

    /**
     * 功能描述：数字格式化
     *
     * @param num 数字
     * @param len 长度
     * @return 格式化后的数字
     */
    private String formatNumber(int num, int len) {
        // Builds a pattern of len zeros so that DecimalFormat pads with leading zeros: len 2 turns
        // 5 into "05" and leaves 12 as "12".
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < len; i++) {
            pattern.append("0");
        }
        return new DecimalFormat(pattern.toString()).format(num);
    }

    /**
     * 功能描述：初始化数据
     */
    private void initData() {
        // 初始化时间范围
        if (maxHour < 0 || maxHour > 23) {
            maxHour = 23;
        }
        if (minHour < 0) {
            minHour = 0;
        }

        if (maxMinute < 0 || maxMinute > 59) {
            maxMinute = 59;
        }
        if (minMinute < 0) {
            minMinute = 0;
        }

        // Clamps the hour into range: the starting -1 becomes minHour (0), and a value above
        // maxHour becomes maxHour.
        if (selectedHour < minHour || selectedHour > maxHour) {
            selectedHour = selectedHour >= minHour ? maxHour : minHour;
        }

        // Minute limits follow the chosen hour, as in updateMinuteData, so the starting -1 becomes
        // 0.
        if (selectedMinute < (selectedHour == minHour ? minMinute : 0)) {
            selectedMinute = selectedHour == minHour ? minMinute : 0;
        } else if (selectedMinute > (selectedHour == maxHour ? maxMinute : 59)) {
            selectedMinute = selectedHour == maxHour ? maxMinute : 59;
        }

        // 初始化滚轮监听
        setupWheels();
    }

    @Override
    public void setMaxTime(QNUITimePicker.TimeValue time) {
        if (time == null) {
            return;
        }
        int hour = time.getHour();
        int minute = time.getMinute();
        // The hour is accepted only in minHour..23 and the minute only in minMinute..59, each
        // checked on its own. A rejected value leaves the old bound in place.
        if (hour >= minHour && hour <= 23) {
            maxHour = hour;
        }

        if (minute >= minMinute && minute <= 59) {
            maxMinute = minute;
        }
        // Hours are rebuilt first because the minute range reads minHour and maxHour. The
        // selection fields are not re-clamped; only the wheels are re-aimed.
        updateHourData();
        updateMinuteData();
    }

    @Override
    public void setMinTime(QNUITimePicker.TimeValue time) {
        if (time == null) {
            return;
        }
        int hour = time.getHour();
        int minute = time.getMinute();

        // Accepts hour 0..maxHour and minute 0..maxMinute. With the default maxima of 23 and 59,
        // any valid time passes; otherwise the previous minimum stays.
        if (hour >= 0 && hour <= maxHour) {
            minHour = hour;
        }

        if (minute >= 0 && minute <= maxMinute) {
            minMinute = minute;
        }

        updateHourData();
        updateMinuteData();
    }

    @Override
    public void setOnTimePickerListener(PickerListener<QNUITimePicker.TimeValue> listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedTime(QNUITimePicker.TimeValue time) {
        if (time == null) {
            return;
        }

        int hour = time.getHour();
        int minute = time.getMinute();

        // An out-of-range hour snaps to the nearer bound: with range 9..18, hour 20 becomes 18 and
        // hour 7 becomes 9.
        if (hour >= minHour && hour <= maxHour) {
            selectedHour = hour;
        } else {
            selectedHour = hour >= minHour ? maxHour : minHour;
        }

        // The minute is then clamped to that hour's range, so with bounds 9:30–18:15, 9:10 becomes
        // 9:30 and 18:40 becomes 18:15.
        if (minute < (selectedHour == minHour ? minMinute : 0)) {
            selectedMinute = selectedHour == minHour ? minMinute : 0;
        } else if (minute > (selectedHour == maxHour ? maxMinute : 59)) {
            selectedMinute = selectedHour == maxHour ? maxMinute : 59;
        } else {
            selectedMinute = minute;
        }

        // The null checks cover wheels missing from the inflated layout. Only scrolling happens
        // here; the minute list contents are not rebuilt.
        if (hourWheel != null) {
            hourWheel.scrollToItem(selectedHour - minHour);
        }

        if (minuteWheel != null) {
            minuteWheel.scrollToItem(selectedMinute - (selectedHour == minHour ? minMinute : 0));
        }
    }
}
