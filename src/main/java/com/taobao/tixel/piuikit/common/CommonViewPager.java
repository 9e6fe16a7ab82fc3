/*
 * Adds a switch to ViewPager that turns off swipe paging. While enableScroll is false, the pager
 * neither intercepts nor handles touch events, so touches reach only its children. Scrolling is on
 * unless the constructor or setEnableScroll turns it off.
 */
package com.taobao.tixel.piuikit.common;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CommonViewPager extends ViewPager {
    private boolean enableScroll = true;

    public CommonViewPager(@NonNull Context context, boolean enableScroll) {
        super(context);
        this.enableScroll = enableScroll;
    }

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An exception from the base intercept is printed and treated as not intercepting.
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
        if (!enableScroll) {
            return enableScroll;
        }
        return super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }
}
