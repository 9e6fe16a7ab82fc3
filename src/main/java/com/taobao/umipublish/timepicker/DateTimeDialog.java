/*
 * Bottom-anchored dialog for picking a publish time within the next 31 days, in 5-minute steps.
 * Its content view is built on each show(): a top-rounded background, cancel and confirm labels, a
 * title, and three Wheel3DView wheels for date, hour and minute. The wheels, the dates list and
 * the listener are package fields, so the two click listeners can read the current positions and
 * report the result. selectTime moves the wheels to a given time and works only after show() has
 * created them.
 */
package com.taobao.umipublish.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;
import com.taobao.umipublish.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimeDialog extends Dialog {

    /**
     * Holds one Date per date-wheel entry, in the same order: today plus the next 30 days. It is
     * rebuilt on every show().
     */
    List<Date> dates = new ArrayList<>();
    Wheel3DView dateWheel;
    Wheel3DView hourWheel;
    Wheel3DView minuteWheel;
    OnDateSelectedListener listener;

    private ViewHelper colorConfig = AdapterHub.getInstance().getViewHelper();
    /**
     * Text colour for the cancel and confirm labels. It is resolved once when the dialog is
     * constructed and falls back to a fixed blue.
     */
    private int themeColor = PickerUtils.resolveColor(getContext(), colorConfig, 0, Color.parseColor("#3D7EFF"));

    public DateTimeDialog(Context context) {
        super(context, ResourceIds.style.DialogCommonTheme);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private View getContentView() {
        FrameLayout root = new FrameLayout(getContext());
        int radius = PickerUtils.dip2px(getContext(), 12);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int color = PickerUtils.resolveColor(getContext(), colorConfig, 2, Color.WHITE);
        gradientDrawable.setColors(new int[]{color, color});
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded. Passing the same colour twice gives a solid fill.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        root.setBackground(gradientDrawable);
        // Children are stacked in a FrameLayout and placed only by margins and gravity. The wheels
        // are added last and sit below the header row through their top margin.
        addCancelButton(root);
        addConfirmButton(root);
        addTitle(root);
        addWheels(root);
        return root;
    }

    private void addWheels(FrameLayout root) {
        int sidePadding = PickerUtils.dip2px(root.getContext(), 16);
        int screenWidth = PickerUtils.getScreenWidth() - sidePadding * 2;
        int wheelY = PickerUtils.dip2px(root.getContext(), 42);
        // Usable width is split into quarters: the date wheel takes two, and hour and minute take
        // one each. With a 1080 px screen and 48 px side padding, width is (1080 - 96) / 4 = 246
        // px, so the date wheel is 492 px wide.
        int width = screenWidth / 4;

        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        List<CharSequence> displayDates = new ArrayList<>();
        // Cleared first so that a repeated show() does not append a second run of dates, which
        // would break the index match with the wheel.
        dates.clear();
        dates.add(calendar.getTime());
        displayDates.add(format.format(calendar.getTime()) + " " + PickerUtils.getWeekName(calendar));
        // Adds 30 more days, giving 31 entries. DAY_OF_YEAR rolls across month and year ends.
        for (int i = 0; i < 30; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            dates.add(calendar.getTime());
            displayDates.add(format.format(calendar.getTime()) + " " + PickerUtils.getWeekName(calendar));
        }

        dateWheel = new Wheel3DView(root.getContext(), width * 2);
        dateWheel.setEntries(displayDates);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 2, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        params.topMargin = wheelY;
        params.leftMargin = sidePadding;
        root.addView(dateWheel, params);

        FrameLayout.LayoutParams params2;
        CharSequence[] hours = new CharSequence[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        hourWheel = new Wheel3DView(root.getContext(), width);
        hourWheel.setEntries(hours);
        params2 = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = wheelY;
        // The hour and minute wheels sit directly right of the date wheel, at offsets of two and
        // three quarters.
        params2.leftMargin = sidePadding + width * 2;
        root.addView(hourWheel, params2);

        // Only multiples of five are offered, which is why selectTime rounds the minute up to the
        // next step.
        CharSequence[] minutes = new CharSequence[]{"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50",
                "55"};
        minuteWheel = new Wheel3DView(root.getContext(), width);
        minuteWheel.setEntries(minutes);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = wheelY;
        params3.leftMargin = sidePadding + width * 3;
        root.addView(minuteWheel, params3);
    }

    private void addCancelButton(FrameLayout root) {
        TextView cancel = new TextView(getContext());
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancel.setText("取消");
        cancel.setTextColor(themeColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        params.topMargin = PickerUtils.dip2px(root.getContext(), 16);
        params.leftMargin = params.topMargin;
        root.addView(cancel, params);
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    private void addConfirmButton(FrameLayout root) {
        TextView confirm = new TextView(root.getContext());
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirm.setText("确定");
        confirm.setTextColor(themeColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = PickerUtils.dip2px(root.getContext(), 16);
        params.rightMargin = params.topMargin;
        root.addView(confirm, params);
        confirm.setOnClickListener(new ConfirmClickListener(this));
    }

    private void addTitle(FrameLayout root) {
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setText("发布时间为北京时区");
        title.setTextColor(PickerUtils.resolveColor(getContext(), colorConfig, 0, Color.BLACK));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = PickerUtils.dip2px(root.getContext(), 16);
        root.addView(title, params);
    }

    /**
     * Receives the confirmed time in epoch milliseconds, or 0 on cancel. It may stay null, in
     * which case both buttons do nothing.
     */
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(long time);
    }

    /**
     * Needs the wheels created by show(); before that, dateWheel is null. Each wheel is matched by
     * its text, and an unmatched value leaves that wheel where it was. Example: 23:58 on the last
     * listed day rolls to 00:00 the next day, which has no date entry, so the date wheel stays put
     * while hour and minute select 00 and 00.
     */
    public void selectTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        if (calendar.get(Calendar.MINUTE) > 55) {
            calendar.add(Calendar.MINUTE, 60 - calendar.get(Calendar.MINUTE));
        }
        // The display entries append a week name after a space, so they are matched by this prefix
        // rather than by equality.
        String timeText = format.format(calendar.getTime());

        for (int i = 0; i < dateWheel.getItemSize(); i++) {
            if (dateWheel.getItem(i).toString().startsWith(timeText)) {
                dateWheel.setCurrentIndex(i);
                break;
            }
        }
        // The hour is read after the rollover, so 09:57 selects hour 10 and minute 00.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < hourWheel.getItemSize(); i++) {
            if (hour == Integer.valueOf(hourWheel.getItem(i).toString())) {
                hourWheel.setCurrentIndex(i);
                break;
            }
        }
        // minutes are in 5-minute steps: pick the first step not before the given minute
        int minute = calendar.get(Calendar.MINUTE);
        for (int i = 0; i < minuteWheel.getItemSize(); i++) {
            // Minutes above 55 were rolled over to the next hour above, so a step always matches.
            if (Integer.valueOf(minuteWheel.getItem(i).toString()) >= minute) {
                minuteWheel.setCurrentIndex(i);
                break;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void show() {
        super.show();
        // Content is created after super.show() and replaced on each call, which also recreates
        // the wheels and drops their previous positions.
        setContentView(getContentView());
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the full width and sits on the bottom edge, with its height taken from
        // the content.
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

}
