/*
 * Shows centered toasts from a resource id or a string, optionally with a custom rounded dark
 * view, and throttles toastShowOnce through the shared lastTime stamp. Each toast is created on
 * the application context with empty text and then given its message.
 */
package com.taobao.tixel.pifoundation.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;

/**
 * @Description 提示语
 */
public class ToastUtils {

    /**
     * Millis of the last toast that toastShowOnce actually showed; it starts at 0, so the first
     * call always passes the 2000 ms check.
     */
    private static long lastTime;

    /**
     * 通过资源id显示一次(2s以内)
     */
    public static void toastShowOnceById(final Context context, final int stringId) {
        String message = context.getString(stringId);
        toastShowOnce(context, message);
    }

    /**
     * 显示短时间的提示语,通过资源id
     */
    public static void toastShowById(final Context context, final int StringId) {
        // Resolved through ResourceUtils and the application's resources, whereas
        // toastShowOnceById uses the given context.
        String message = ResourceUtils.getString(StringId);
        showStyledToast(context,message, Toast.LENGTH_SHORT);
    }

    public static void showStyledToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", duration);
        // The replacement view is built on the caller's context, while the toast itself uses the
        // application context.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int px20 = ScreenUtil2.dip2px(context,20.0F);
        textView.setPadding(px20,px20,px20,px20);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        textView.setText(message);
        toast.setView(textView);

        // The corner radius is half of px20, and the fill is black with alpha 208 of 255.
        textView.setBackground(DrawableFactory.createSolidRoundedGradient(Color.argb(208,0,0,0),
                px20/2));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示短时间的提示语,通过资源id
     */
    public static void toastShow(final Context context, final int StringId) {
        String message = context.getString(StringId);
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示短时间的提示语
     */
    public static void toastShow(final Context context, final String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示一次(2s以内)
     */
    public static void toastShowOnce(final Context context, final String message) {
        long currependTime = System.currentTimeMillis();
        // Calls within 2000 ms of the last shown toast are dropped, not queued, and leave lastTime
        // alone; after a toast shown at t, a call at t+1500 is dropped and one at t+2500 shows.
        if (currependTime - lastTime > 2000) {
            Toast toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            toast.setText(message);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastTime = currependTime;
        }
    }
}
