/*
 * Shows centred short or long toasts from a resource id or a string. One variant uses a custom
 * white-on-dark rounded TextView, and a throttled variant drops repeat messages. The throttle
 * relies on one static timestamp shared by every caller in the process.
 */
package com.taobao.tixel.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class ToastUtils {

    /**
     * Time of the last toast shown by the throttled methods, in milliseconds; it starts at 0, so
     * the first call always shows.
     */
    private static long lastTime;

    public static void toastShowOnceResId(Context context, int resId) {
        toastShowOnce(context, context.getString(resId));
    }

    /**
     * Builds the toast from the application context, but the TextView from the given context, then
     * swaps that view in as the toast's view.
     */
    public static void toastShowStyled(Context context, int resId) {

        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        final int padding = ScreenUtils.dip2px(context, 20.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        textView.setText(resId);
        toast.setView(textView);

        // The background is black at alpha 208 of 255, with a corner radius of half the padding,
        // which is the pixel equivalent of 10 dp.
        textView.setBackground(DrawableUtils.createSolidRoundRect(Color.argb(208, 0, 0, 0), padding / 2));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastLongShow(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }

    public static void toastShow(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toastShowOnce(Context context, String msg) {
        long now = System.currentTimeMillis();
        // Calls within 2000 ms of the last shown toast are dropped, not queued, and lastTime only
        // advances when a toast is actually shown.
        if (now - lastTime > 2000) {
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastTime = now;
        }
    }
}
