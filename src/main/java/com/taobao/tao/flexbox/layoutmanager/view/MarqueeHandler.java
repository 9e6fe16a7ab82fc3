/*
 * On each message, starts or restarts an endless linear animation of a static layout view's
 * marquee offset. The offset runs from the view's width down to minus the text layout's width, and
 * MarqueeUpdateListener writes each value back to the view.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

class MarqueeHandler extends Handler{

    final StaticLayoutView staticView;

    MarqueeHandler(StaticLayoutView object, Looper obj){
        super(obj);
        this.staticView = object;
    }

    public void handleMessage(Message message) {
        int layoutWidth = staticView.layout.getWidth();
        int selfWidth = staticView.getMeasuredWidth();
        //计算完整滚动一次需要的时间距离
        int scrollTime = (layoutWidth + selfWidth) / DataUriDecoder.dpToPx(staticView.getContext(), 1) * 20;
        if (staticView.mAnimator == null) {
            staticView.mAnimator = ValueAnimator.ofInt(selfWidth,-layoutWidth);
            staticView.mAnimator.setInterpolator(new LinearInterpolator());
            staticView.mAnimator.setDuration(scrollTime);
            staticView.mAnimator.setRepeatCount(-1);
            staticView.mAnimator.addUpdateListener(new MarqueeUpdateListener(this));
        } else {
            // An existing animator keeps its first range and duration; it is only cancelled and
            // started again.
            staticView.mAnimator.cancel();
        }
        staticView.mAnimator.start();
        // Seeking by the view's share of the distance skips the entry stretch, so the text starts
        // at offset 0; for example 200 * 5000 / 500 = 2000 ms, where the value is 200 - 500 * 0.4
        // = 0.
        staticView.mAnimator.setCurrentPlayTime(selfWidth * scrollTime / (layoutWidth + selfWidth));
    }
}
