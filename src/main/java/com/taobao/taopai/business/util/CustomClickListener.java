package com.taobao.taopai.business.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells a single click from a repeated one: a click within
 * {@link #MIN_INTERVAL_MS} of the last one is a fast click.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 1000;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
