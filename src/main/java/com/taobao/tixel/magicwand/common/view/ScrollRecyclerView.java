/*
 * A vertical list that scrolls to a remembered target row but yields to the user. Each finger lift
 * (re)schedules a check five seconds later that, while back-scrolling is enabled, returns to the
 * last requested position. scrollToPositionIfIdle records the target and scrolls at once only if
 * no lift happened in the last five seconds. smoothScrollToPosition jumps straight to an
 * off-screen target and then aligns that row's top on the next frame.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.util.thread.ThreadUtils;

/**
 * 自定义的支持滚动到指定item位置的列表（解决recyclerView在屏幕外无法滚动到指定位置）
 * 并且根据用户手指操作行为动态调整滚动策略
 */
public class ScrollRecyclerView extends RecyclerView {

    private LinearLayoutManager mLayoutManager;
    private long lastTouchTime = 0;
    private int mPosition = -1;
    private boolean backScrollEnabled = true;

    public ScrollRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The same instance is posted after each lift and removed by cancelScheduledScroll, so only
     * one delayed scroll is pending.
     */
    private Runnable scrollRunnable = () -> scrollToSavedPosition();

    private void scrollToSavedPosition() {
        if (backScrollEnabled) {
            if (mPosition >= 0) {
                // Runs about five seconds after the last lift, so the idle check normally passes;
                // a newer lift would have cancelled and reposted this runnable.
                scrollToPositionIfIdle(mPosition);
            }
        }
    }


    private void init() {
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        setLayoutManager(mLayoutManager);
    }


    private void doSmoothScroll(int newPosition) {
        smoothScrollToPosition(newPosition);
    }


    /**
     * 取消延时滚动
     */
    public void cancelScheduledScroll() {
        ThreadUtils.removeCallbacks(scrollRunnable);
    }


    /**
     * 记录目标位置，用户最近5秒内没有触摸时滚动到该位置
     */
    public void scrollToPositionIfIdle(int mPosition) {
        // The target is stored even when the scroll is skipped. Example: a lift at t=0 and a call
        // at t=3s stores the target without scrolling, and at t=5s the delayed runnable scrolls
        // there.
        this.mPosition = mPosition;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTouchTime) < 1000L * 5) {
            return;
        }
        smoothScrollToPosition(mPosition);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP restarts the idle timer, and cancelling first keeps a single pending
        // runnable.
        if (ev.getAction() == MotionEvent.ACTION_UP && backScrollEnabled) {
            lastTouchTime = System.currentTimeMillis();
            cancelScheduledScroll();
            ThreadUtils.postDelayed(2, scrollRunnable, 1000 * 5);
        }
        return super.onTouchEvent(ev);

    }

    /**
     * 是否开启触摸滑动后滚动到上次选择item的功能
     */
    public void setBackScroll(boolean backScrollEnabled) {
        this.backScrollEnabled = backScrollEnabled;
    }

    /**
     * 滚动到指定位置
     */
    @Override
    public void smoothScrollToPosition(int position) {
        // Without laid-out children the visible range cannot be found, so the request is dropped.
        if (getChildCount() <= 0) return;


        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        // An off-screen target is jumped to first, because smoothScrollBy cannot reach rows that
        // are not laid out.
        if (position < firstVisible || position > lastVisible) {
            // 滚动的位置不在屏幕中的位置执行smoothScrollBy函数无效(添加延时重试)
            super.scrollToPosition(position);

            // Posting waits for the jump's layout, so the rerun finds the target visible and takes
            // the aligning branch.
            post(() -> doSmoothScroll(position));
        } else {
            // Children are in position order, so the child index is the offset from the first
            // visible row; e.g. first visible 10 and target 13 give child 3. smoothScrollBy(0,
            // top) then moves that row's top to the list's top.
            int targetIndex = position - firstVisible;
            if (targetIndex >= 0 && targetIndex < getChildCount()) {
                View view = getChildAt(targetIndex);
                int top = view.getTop();
                smoothScrollBy(0, top);
            }

        }
    }
}
