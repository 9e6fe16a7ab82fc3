package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Centered toasts of the recorder and editor pages.
 */
public class ToastUtil {

    private static long lastTime;

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }

    /**
     * The string resource is formatted with the given arguments.
     */
    public static void toastShow(Context context, int resId, Object... formatArgs) {
        toastShow(context, context.getString(resId, formatArgs));
    }

    public static void toastShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Drops the toast when another one showed through here less than 2 seconds ago.
     */
    public static void toastShowOnce(Context context, String msg) {
        long now = System.currentTimeMillis();
        if (now - lastTime > 2000) {
            show(context, msg, Toast.LENGTH_SHORT);
            lastTime = now;
        }
    }

    private static void show(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "", duration);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
