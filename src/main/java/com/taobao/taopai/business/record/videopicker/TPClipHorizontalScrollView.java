/*
 * A HorizontalScrollView that reports its scroll lifecycle to a ScrollViewListener and adds a slow
 * scroll driven by its own Scroller. onScrollChanged forwards each change; on the first change
 * after idle it fires onScrollStart and starts scrollerTask, which checks every 100 ms and fires
 * onScrollEnd once 100 ms pass without a change. smoothScrollBySlow starts the private Scroller,
 * computeScroll steps it each frame, and a touch down stops it.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class TPClipHorizontalScrollView extends HorizontalScrollView {

    ScrollViewListener scrollViewListener = null;
    /**
     * -1 means idle; otherwise the wall-clock time in ms of the last scroll change.
     */
    long lastScrollUpdate = -1;
    long delayMillis = 100;

    private Runnable scrollerTask = new Runnable() {
        public void run() {
            // Example: changes at t = 0, 50 and 150 give checks at 100 (gap 50, repost), 200 (gap
            // 50, repost) and 300 (gap 150, end).
            long millis = System.currentTimeMillis() - lastScrollUpdate;

            if (millis > 100) {
                lastScrollUpdate = -1;
                if (null != scrollViewListener) {
                    scrollViewListener.onScrollEnd();
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };

    public TPClipHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPClipHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // Only this constructor installs the listener; returning false leaves each event to
        // onTouchEvent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // Steps the private Scroller and schedules another frame until it finishes; super still
        // runs so the base class's own fling and smooth scroll keep working.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (null != scrollViewListener) {
            scrollViewListener.onScrollChanged(x, y, oldX, oldY);
        }
        // Only the first change after idle starts the end-check loop, so one scroll gesture posts
        // a single task.
        if (lastScrollUpdate == -1) {
            if (null != scrollViewListener) {
                scrollViewListener.onScrollStart();
            }
            postDelayed(scrollerTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops any slow scroll in progress.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                if (null != scrollViewListener) {
                    scrollViewListener.onScrollTouchedDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != scrollViewListener) {
                    scrollViewListener.onScrollTouchedUp();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Created in init by every constructor; computeScroll and smoothScrollBySlow depend on it
     * being set.
     */
    private Scroller mScroller;

    /**
     * @param dx       X轴偏移量
     * @param dy       Y轴偏移量
     * @param duration 持续时间
     */
    public void smoothScrollBySlow(int dx, int dy, int duration) {
        // Starts from the current scroll position; invalidate leads to computeScroll calls that
        // animate it.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    /**
     * @param x        X轴终点
     * @param y        Y轴终点
     * @param duration 持续时间
     */
    public void smoothScrollToSlow(int x, int y, int duration) {
        // Example: with scrollX 100 and target 400, dx is 300.
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        smoothScrollBySlow(dx, dy, duration);
    }

    public interface ScrollViewListener {

        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollTouchedDown();

        void onScrollTouchedUp();

        void onScrollStart();

        void onScrollEnd();
    }


}
