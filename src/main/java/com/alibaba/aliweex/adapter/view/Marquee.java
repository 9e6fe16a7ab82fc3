/*
 * Vertical scroller whose children are stacked in a content FrameLayout inside a ScrollView, each
 * placed one viewHeight below the previous one. Scrolling runs through scrollRunnable on a
 * main-looper Handler: startScroll and restartScroll schedule it, and stopScroll and destroy clear
 * everything queued on that Handler. setViewList also clears the queue before it replaces the
 * children.
 */
package com.alibaba.aliweex.adapter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.aliweex.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Marquee extends FrameLayout {

	private ScrollView scrollView;
	List<View> viewList;
	FrameLayout contentLayout;

	/**
	 * Bound to the main looper, so posted tasks run on the UI thread.
	 */
	Handler handler = new MarqueeHandler(Looper.getMainLooper());
	long delayTime;
	long intervalTime; // 停留时间
	long durationTime; // 动画执行时间
	long time; // handler消息执行的时间间隔
	boolean autoPlay;
	long startTime;
	int scrollOffset;
	/**
	 * Height in pixels of one slot, taken from the layout params given to setViewList; it also
	 * sets each child's top offset.
	 */
	int viewHeight;
	boolean isStop;

	private Runnable scrollRunnable = new MarqueeScrollTask(this);

  private Context context;

  public Marquee(Context context) {
    this(context, null);
  }

  public Marquee(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

	/**
	 * A negative delay is dropped without posting.
	 */
	final void postDelayedTask(Runnable task, long delayMillis) {
		if (handler == null || delayMillis < 0) return;
		handler.postDelayed(task, delayMillis);
	}

	public class MarqueeHandler extends Handler {

		public MarqueeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 clears isStop; no other message is handled.
			switch (msg.what) {
				case 1:
					isStop = false;
					break;
			}
		}
	}

	private void init() {

		delayTime = 0;
		intervalTime = 5000;
		durationTime = 500;
		time = 1;
		startTime = 0;
		autoPlay = true;
		scrollOffset = 0;

		viewList = new ArrayList<View>();

		LayoutInflater.from(context).inflate(R.layout.huichang_marquee_layout, this, true);
		scrollView = (ScrollView) findViewById(R.id.huichang_marquee_scroll_view);
		contentLayout = (FrameLayout) findViewById(R.id.huichang_marquee_layout);


	}

	final void postTask(Runnable r) {
		if (handler == null) return;
		handler.post(r);
	}

	public void destroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public View getRealView() {
		return contentLayout;
	}

	public void restartScroll() {
		if (handler == null) return;
		// Clears every pending task and message, not only the scroll step, then moves the content
		// back to its top and posts the step 20 ms later.
		handler.removeCallbacksAndMessages(null);
		contentLayout.scrollTo(0, 0);
		scrollOffset = 0;
		postDelayedTask(scrollRunnable, 20);
	}

  public void startScroll() {
      if (handler == null) return;
      // Removes only the scroll step, so other queued messages stay.
      handler.removeCallbacks(scrollRunnable);
      isStop = false;
	    // A zero or negative viewHeight, such as a match-parent or wrap-content height, leaves the
	    // scroll unscheduled.
	    if (viewHeight <= 0)
		    return;
      // The first delay is durationTime divided by viewHeight: 500 ms over 100 pixels gives 5 ms,
      // and integer division turns any duration below viewHeight into 0 ms.
      postDelayedTask(scrollRunnable, durationTime / viewHeight);
  }

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	public void setDurationTime(long durationTime) {
		this.durationTime = durationTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setViewList(List<View> viewList, LayoutParams layoutParams) {
		handler.removeCallbacksAndMessages(null);
		contentLayout.removeAllViews();
		this.viewList.clear();
		this.viewList.addAll(viewList);
		LayoutParams invokeParams = new LayoutParams(layoutParams.width, layoutParams.height);
		invokeParams.setMargins(0, 0, 0, 0);
		scrollView.setLayoutParams(invokeParams);
		viewHeight = layoutParams.height;

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int count = this.viewList.size();
		for (int i = 0; i < count; i++) {
			View view = this.viewList.get(i);
			view.measure(w, h);

			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, view.getMeasuredHeight());
			// indexOf returns the first position of the view, so the top margin is viewHeight
			// times that index; with viewHeight 100, the third child starts at 200.
			params.setMargins(0, viewHeight * this.viewList.indexOf(view), 0, 0);
			view.setLayoutParams(params);
			view.forceLayout();
			view.requestLayout();
			contentLayout.addView(view, params);
		}
	}

	public void stopScroll() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
