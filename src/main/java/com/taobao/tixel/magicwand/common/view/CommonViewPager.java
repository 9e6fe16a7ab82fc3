/*
 * A ViewPager whose swiping can be switched off. When enableScroll is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and its children still
 * receive them.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 通用的ViewPager
 */
public class CommonViewPager extends ViewPager {

    private boolean enableScroll = true;

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }
    public CommonViewPager(Context context, boolean enableScroll) {
        super(context);
        this.enableScroll = enableScroll;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions from the default intercept logic are printed, and the event is then treated
        // as not intercepted.
        try {
            if (enableScroll) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enableScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Can be changed at runtime; it applies from the next touch event.
     */
    public void setEnableScroll(boolean scroll) {
        enableScroll = scroll;
    }
}
