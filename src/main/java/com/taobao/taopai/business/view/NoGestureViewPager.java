package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose pages change only through its tabs: swipes are left to the pages (the edit
 * tabs' sliders and timelines).
 */
public class NoGestureViewPager extends ViewPager {

    public NoGestureViewPager(Context context) {
        super(context);
    }

    public NoGestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
