package com.taobao.taopai.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View sizes, dp conversion and click throttling.
 */
public class TPViewUtil {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The shorter side of the screen, as in portrait.
     */
    public static int getPortraitScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The longer side of the screen, as in portrait.
     */
    public static int getPortraitScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Width of the view's text in its paint.
     */
    public static int getTextViewWidth(TextView view) {
        Paint paint = view.getPaint();
        CharSequence text = view.getText();
        return (int) paint.measureText(text == null ? "" : text.toString());
    }

    /**
     * True when the previous call was less than half a second ago.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    /**
     * Makes a view in a ConstraintLayout keep the width:height ratio.
     */
    public static void setConstraintRatio(View view, int width, int height) {
        if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            setConstraintRatio((ConstraintLayout.LayoutParams) view.getLayoutParams(), width, height);
            view.requestLayout();
        }
    }

    public static void setConstraintRatio(ConstraintLayout.LayoutParams params, int width, int height) {
        params.dimensionRatio = width + ":" + height;
    }
}
