/*
 * Drives a pager's automatic cycling on the given looper: each message 0 moves the pager forward
 * one item with animation, then schedules the next message 0 after the pager's interval.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AutoScrollHandler extends Handler{

    final TNodeAutoCycleViewPager pager;

    AutoScrollHandler(TNodeAutoCycleViewPager tNodeAutoCycleViewPager,Looper l){
        super(l);
        this.pager = tNodeAutoCycleViewPager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            // Pending 0 messages are dropped before re-sending, so only one tick stays queued.
            removeMessages(0);
            sendEmptyMessageDelayed(0, pager.interval);
        }
    }
}
