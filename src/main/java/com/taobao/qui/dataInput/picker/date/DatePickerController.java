/*
 * Drives a wheel picker for year, month and day inside a QNUIDatePicker. It inflates the layout,
 * hides wheels according to the qnDateType attribute, and keeps three Calendars (selected, min,
 * max) so that min ≤ selected ≤ max after construction and after every setter call. Each visible
 * wheel's labels are derived from those bounds and the current selection, and the month and day
 * lists narrow in the boundary year and month. The wheel listeners write into selectedDate and
 * call the update methods; the setters clamp and then refresh the lists; the confirm button passes
 * selectedDate to the PickerListener.
 */
package com.taobao.qui.dataInput.picker.date;

import android.content.Context;
import android.content.res.TypedArray;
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
import java.util.Calendar;
import java.util.List;

public class DatePickerController implements DatePickerApi {

    private ViewGroup yearLayout;
    private ViewGroup monthLayout;
    private ViewGroup dayLayout;

    private View cancelButton;
    private View sureButton;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private WheelViewAdapter yearAdapter;
    private WheelViewAdapter monthAdapter;
    private WheelViewAdapter dayAdapter;

    /**
     * These are the zero-padded labels behind each adapter. A list stays null while its wheel is
     * hidden, and each update method returns on a hidden layout before touching its list.
     */
    private List<String> yearItems;
    private List<String> monthItems;
    private List<String> dayItems;

    /**
     * Package-private so that the click and wheel listeners can read them; selectedDate is the one
     * live selection that all of them mutate or report.
     */
    PickerListener<Calendar> listener;
    Calendar selectedDate;
    private Calendar maxDate;
    private Calendar minDate;

    /**
     * Date type from the qnDateType attribute; 1 is the default and shows all three wheels, and
     * initData maps the other values to hidden wheels.
     */
    private int mType = 1;
    private Context mContext;

    /**
     * The views must be bound before initData, because initData hides wheel containers and
     * setupWheels reads their visibility; without attrs, mType stays 1.
     */
    public DatePickerController(Context context, QNUIDatePicker parent, AttributeSet attrs, int defStyleAttr) {
        bindViews(context, parent);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIDatePicker);
            mType = typedArray.getInt(QuiResources.styleable.QNUIDatePicker_qnDateType, 1);
            typedArray.recycle();
        }
        initData();
    }

    private void bindViews(Context context, QNUIDatePicker parent) {
        mContext = context;
        // Inflating with parent as root makes the wheels children of the picker, which is what the
        // findViewById lookups below search.
        LayoutInflater.from(context).inflate(QuiResources.layout.qui_date_picker_spinner_layout, parent);
        yearWheel = parent.findViewById(QuiResources.id.year_wheel);
        yearLayout = parent.findViewById(QuiResources.id.year_wheel_ll);
        monthWheel = parent.findViewById(QuiResources.id.month_wheel);
        monthLayout = parent.findViewById(QuiResources.id.month_wheel_ll);
        dayWheel = parent.findViewById(QuiResources.id.day_wheel);
        dayLayout = parent.findViewById(QuiResources.id.day_wheel_ll);
        sureButton = parent.findViewById(QuiResources.id.btn_sure);
        cancelButton = parent.findViewById(QuiResources.id.btn_cancel);
    }

    /**
     * Called only from initData. For each visible wheel it fills the list first (the adapter is
     * still null, so the update method only builds items), then attaches the adapter and selection
     * listener, then scrolls to the selected index itself.
     */
    private void setupWheels() {
        if (yearLayout.getVisibility() == View.VISIBLE) {
            yearItems = new ArrayList<>();
            updateYearItems();

            yearWheel.setLayoutManager(new LinearLayoutManager(mContext));
            yearAdapter = new WheelViewAdapter(mContext, yearItems, ImageBridge.dp2px(mContext, 90.0F));
            yearAdapter.setOnItemSelectedListener(new YearChangeListener(this));
            yearAdapter.setHasStableIds(true);
            yearWheel.setAdapter(yearAdapter);
            // The index is the offset from the minimum year; for example, min 2014 and selected
            // 2024 give index 10.
            yearWheel.scrollToItem(selectedDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR));
        }

        if (monthLayout.getVisibility() == View.VISIBLE) {
            monthItems = new ArrayList<>();
            updateMonthItems();

            monthWheel.setLayoutManager(new LinearLayoutManager(mContext));
            monthAdapter = new WheelViewAdapter(mContext, monthItems, ImageBridge.dp2px(mContext, 50.0F));
            monthAdapter.setOnItemSelectedListener(new MonthChangeListener(this));
            monthAdapter.setHasStableIds(true);
            monthWheel.setAdapter(monthAdapter);
            // In the minimum year the labels start at the minimum month. For example, min March
            // (MONTH 2) and selected May (4) give index 2, which is "05" in "03".."12". In other
            // years the labels start at "01", so the 0-based month is the index.
            monthWheel.scrollToItem(selectedDate.get(Calendar.MONTH) - (selectedDate.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0));
        }

        if (dayLayout.getVisibility() == View.VISIBLE) {
            dayItems = new ArrayList<>();
            updateDayItems();

            dayWheel.setLayoutManager(new LinearLayoutManager(mContext));
            dayAdapter = new WheelViewAdapter(mContext, dayItems, ImageBridge.dp2px(mContext, 50.0F));
            dayAdapter.setOnItemSelectedListener(new DayChangeListener(this));
            dayAdapter.setHasStableIds(true);
            dayWheel.setAdapter(dayAdapter);
            // Day items start at the minimum day in the minimum month, otherwise at day 1
            dayWheel.scrollToItem(selectedDate.get(Calendar.DAY_OF_MONTH) - (selectedDate.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && selectedDate.get(Calendar.MONTH) == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1));
        }

        // The buttons are wired whichever wheels are visible.
        sureButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    private void updateYearItems() {
        if (yearLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // The year list runs from the minimum year to the maximum year inclusive.
        int startYear = minDate.get(Calendar.YEAR);
        int endYear = maxDate.get(Calendar.YEAR);
        // Years are contiguous, so matching first and last labels mean the list already holds this
        // range and is left unchanged.
        if (yearItems.size() > 0
                && yearItems.get(0).equals(formatNumber(startYear, 4))
                && yearItems.get(yearItems.size() - 1).equals(formatNumber(endYear, 4))) {
            return;
        }
        yearItems.clear();
        for (int i = startYear; i <= endYear; i++) {
            yearItems.add(formatNumber(i, 4));
        }
        // The adapter is null during setupWheels, which scrolls on its own. Later calls clamp the
        // scroll index to the list ends when the selected year falls outside the range.
        if (yearAdapter != null) {
            yearAdapter.notifyDataSetChanged();
            if (selectedDate.get(Calendar.YEAR) >= startYear && selectedDate.get(Calendar.YEAR) <= endYear) {
                yearWheel.scrollToItem(selectedDate.get(Calendar.YEAR) - startYear);
            } else if (selectedDate.get(Calendar.YEAR) < startYear) {
                yearWheel.scrollToItem(0);
            } else {
                yearWheel.scrollToItem(yearItems.size() - 1);
            }
        }
    }

    /**
     * Package-private for the wheel listeners. The labels are 1-based months, cut at the minimum
     * month in the minimum year and at the maximum month in the maximum year. For example, with
     * min 2014-03 and max 2034-08, selected year 2014 gives 03..12, 2034 gives 01..08, and any
     * other year gives 01..12.
     */
    final void updateMonthItems() {
        if (monthLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        int startMonth = minDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) + 1 : 1;
        int endMonth = maxDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) + 1 : 12;
        if (monthItems.size() > 0
                && monthItems.get(0).equals(formatNumber(startMonth, 2))
                && monthItems.get(monthItems.size() - 1).equals(formatNumber(endMonth, 2))) {
            // With the range unchanged there is no rebuild, but the wheel is still re-scrolled
            // because the selected month may have moved; for example, June with a start of 3 gives
            // index 3.
            if (monthAdapter != null) {
                monthWheel.scrollToItem(selectedDate.get(Calendar.MONTH) + 1 - startMonth);
            }
            return;
        }
        monthItems.clear();
        for (int i = startMonth; i <= endMonth; i++) {
            monthItems.add(formatNumber(i, 2));
        }
        if (monthAdapter != null) {
            monthAdapter.notifyDataSetChanged();
            if (selectedDate.get(Calendar.MONTH) + 1 >= startMonth && selectedDate.get(Calendar.MONTH) + 1 <= endMonth) {
                monthWheel.scrollToItem(selectedDate.get(Calendar.MONTH) + 1 - startMonth);
            } else if (selectedDate.get(Calendar.MONTH) + 1 < startMonth) {
                monthWheel.scrollToItem(0);
            } else {
                monthWheel.scrollToItem(monthItems.size() - 1);
            }
        }
    }

    /**
     * Package-private for the wheel listeners. Days are cut at the minimum day in the minimum year
     * and month, and at the maximum day in the maximum year and month; otherwise they end at the
     * selected month's real length, so February 2024 gives 01..29 and February 2023 gives 01..28.
     */
    final void updateDayItems() {
        if (dayLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        int startDay = minDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int endDay = maxDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && maxDate.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) ? maxDate.get(Calendar.DAY_OF_MONTH) : selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Days are contiguous, so matching ends mean the list is current and only the scroll
        // position is refreshed.
        if (dayItems.size() > 0
                && dayItems.get(0).equals(formatNumber(startDay, 2))
                && dayItems.get(dayItems.size() - 1).equals(formatNumber(endDay, 2))) {
            if (dayAdapter != null) {
                dayWheel.scrollToItem(selectedDate.get(Calendar.DAY_OF_MONTH) - startDay);
            }
            return;
        }
        dayItems.clear();
        for (int i = startDay; i <= endDay; i++) {
            dayItems.add(formatNumber(i, 2));
        }
        if (dayAdapter != null) {
            dayAdapter.notifyDataSetChanged();
            if (selectedDate.get(Calendar.DAY_OF_MONTH) >= startDay && selectedDate.get(Calendar.DAY_OF_MONTH) <= endDay) {
                dayWheel.scrollToItem(selectedDate.get(Calendar.DAY_OF_MONTH) - startDay);
            } else if (selectedDate.get(Calendar.DAY_OF_MONTH) < startDay) {
                dayWheel.scrollToItem(0);
            } else {
                dayWheel.scrollToItem(dayItems.size() - 1);
            }
        }
    }

    /**
     * The order matters: min is first pulled down to max so that the two checks on selectedDate
     * cannot conflict. Cloning keeps selectedDate and minDate from sharing an object with the
     * bound they were clamped to.
     */
    private void clampDates() {
        if (minDate.after(maxDate)) {
            minDate = (Calendar) maxDate.clone();
        }
        if (selectedDate.before(minDate)) {
            selectedDate = (Calendar) minDate.clone();
        }
        if (selectedDate.after(maxDate)) {
            selectedDate = (Calendar) maxDate.clone();
        }
    }

    // Formats the number zero-padded to the given length
    private String formatNumber(int number, int length) {
        // The pattern is length zeros. "0000" turns 987 into "0987" and "00" turns 5 into "05",
        // while longer numbers are not cut, so 123 stays "123". The change listeners parse these
        // labels back to the same ints.
        StringBuilder numberPad = new StringBuilder();
        for (int i = 0; i < length; i++) {
            numberPad.append(0);
        }
        DecimalFormat twoFormat = new DecimalFormat(numberPad.toString());
        return twoFormat.format(number);
    }

    private void initData() {
        // Hide the wheels that the configured date type does not show
        switch (mType) {
            // Type 2 shows year and month, 3 month and day, 4 year only, 5 month only and 6 day
            // only; 1 and any other value keep all three wheels.
            case 2:
                dayLayout.setVisibility(View.GONE);
                break;
            case 3:
                yearLayout.setVisibility(View.GONE);
                break;
            case 4:
                monthLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                break;
            case 5:
                yearLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                break;
            case 6:
                monthLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                break;
        }
        // On this constructor-only path, selectedDate starts as the current time. The default
        // bounds lie ten years after and before it, on the same month and day.
        if (selectedDate == null) {
            long firstTime = System.currentTimeMillis();
            selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(firstTime);
        }
        if (maxDate == null) {
            maxDate = Calendar.getInstance();
            // set(year, month, day) keeps the time of day from getInstance, so the default bounds
            // also carry the current clock time.
            maxDate.set(selectedDate.get(Calendar.YEAR) + 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }
        if (minDate == null) {
            minDate = Calendar.getInstance();
            minDate.set(selectedDate.get(Calendar.YEAR) - 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }
        // Clamping before the wheels are built keeps the scroll indices computed in setupWheels
        // inside their lists.
        clampDates();
        setupWheels();
    }

    /**
     * Null is ignored. The given Calendar itself becomes the bound; the selection is then clamped
     * and the lists are recomputed, because their ranges derive from the clamped selection and the
     * bounds.
     */
    @Override
    public void setMaxDate(Calendar maxDate) {
        if (maxDate == null) {
            return;
        }
        this.maxDate = maxDate;
        clampDates();
        updateDayItems();
        updateMonthItems();
        updateYearItems();
    }

    /**
     * Works like setMaxDate for the lower bound; a minimum after the maximum is moved down to the
     * maximum by clampDates.
     */
    @Override
    public void setMinDate(Calendar minDate) {
        if (minDate == null) {
            return;
        }
        this.minDate = minDate;
        clampDates();
        updateDayItems();
        updateMonthItems();
        updateYearItems();
    }

    /**
     * Replaces any earlier listener; with null, both buttons do nothing.
     */
    @Override
    public void setOnDatePickerListener(PickerListener<Calendar> listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored. The argument is cloned, so later wheel scrolling, which mutates
     * selectedDate, never changes the caller's Calendar.
     */
    @Override
    public void setSelectedDate(Calendar selectedDate) {
        if (selectedDate == null) {
            return;
        }
        this.selectedDate = (Calendar) selectedDate.clone();
        clampDates();
        // Rebuild and scroll each visible wheel to the clamped selection, then rebuild the lower
        // wheels whose ranges depend on it.
        if (yearWheel != null && yearLayout.getVisibility() == View.VISIBLE) {
            yearWheel.scrollToItem(this.selectedDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR));
            // A new year can move the month and day bounds, so both lists are recomputed here too.
            updateDayItems();
            updateMonthItems();
        }
        if (monthWheel != null && monthLayout.getVisibility() == View.VISIBLE) {
            updateMonthItems();
            monthWheel.scrollToItem(this.selectedDate.get(Calendar.MONTH) - (this.selectedDate.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0));
            updateDayItems();
        }
        if (dayWheel != null && dayLayout.getVisibility() == View.VISIBLE) {
            updateDayItems();
            dayWheel.scrollToItem(this.selectedDate.get(Calendar.DAY_OF_MONTH) - (this.selectedDate.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && this.selectedDate.get(Calendar.MONTH) == minDate.get(Calendar.MONTH) ? minDate.get(Calendar.DAY_OF_MONTH) : 1));
        }
    }

}
