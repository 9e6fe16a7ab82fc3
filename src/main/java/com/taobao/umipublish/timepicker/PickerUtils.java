/*
 * Static helpers for the time picker: a color lookup that consults the provider only on low-end
 * devices, dp-to-pixel conversion with rounding, Chinese short weekday names from a Calendar, and
 * the system screen width.
 */
package com.taobao.umipublish.timepicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;

import java.util.Calendar;

public class PickerUtils {
    /**
     * Returns defColor unless a provider exists and reports a low-end device; only then is the
     * provider's calcSize result for cacheKey and defColor used.
     */
    public static int resolveColor(Context context, ViewHelper colorProvider, int cacheKey, int defColor){
        if(colorProvider != null && colorProvider.isLowEndDevice(context)){
                return colorProvider.calcSize(cacheKey, defColor);
        }
        return defColor;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 22dp at
        // density 2.75 gives 60.5 + 0.5 = 61.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getWeekName(Calendar calendar){
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        if (index == Calendar.SUNDAY) {
            return "周日";
        } else if (index == Calendar.MONDAY) {
            return "周一";
        } else if (index == Calendar.TUESDAY) {
            return "周二";
        } else if (index == Calendar.WEDNESDAY) {
            return "周三";
        } else if (index == Calendar.THURSDAY) {
            return "周四";
        } else if (index == Calendar.FRIDAY) {
            return "周五";
        } else {
            return "周六";
        }
    }

    public static int getScreenWidth(){
        // System resources carry the display metrics, so no Context is needed.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }
}
