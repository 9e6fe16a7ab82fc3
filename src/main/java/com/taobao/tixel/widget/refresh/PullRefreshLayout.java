/*
 * Hosts a scrolling target view plus a CircularLoadingView indicator at its top center. A downward
 * drag while the target is at its top grows the indicator's arc, scale, alpha and offset. A
 * release past the threshold calls the refresh listener and animates into a looping spinner.
 * mState moves from INDICATOR_NONE to DRAGGING during interception, then to LOADING on a long
 * release or setRefreshing(true), and back to NONE on a short release or setRefreshing(false).
 * mAnimator holds the running animator so it can be cancelled, and setPullTargetView must be
 * called before any pull is intercepted.
 */
package com.taobao.tixel.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.tixel.util.drawable.ScreenUtils;

public class PullRefreshLayout
		extends ViewGroup {
	/**
	 * Values of mState, package-private so AnimationRestartListener can compare against
	 * INDICATOR_LOADING.
	 */
	static final int INDICATOR_NONE = 0;
	static final int INDICATOR_DRAGGING = 1;
	static final int INDICATOR_LOADING = 2;

	/**
	 * Damped drag distance in pixels that counts as a full pull; also the indicator's translation
	 * at full pull.
	 */
	private float pullDistance = 0;
	/**
	 * Translation at which the indicator rests while loading.
	 */
	private float loadingOffset = 0;
	private float mLastY = 0, mLastX = 0;

	/**
	 * Finger travel accumulated since the last reset, used to decide whether the gesture is a
	 * vertical downward pull.
	 */
	private float totalDragY = 0, totalDragX = 0;
	/**
	 * Recomputed on every drag move and read on release to decide between refreshing and
	 * cancelling.
	 */
	private boolean pullThresholdReached = false;
	int mState = INDICATOR_NONE;
	/**
	 * -1 until the first ACTION_DOWN; findPointerIndex returns a negative index for an unknown id,
	 * which the move handlers check.
	 */
	private int activePointerId = -1;
	private int touchSlop;
	private View mTarget = null;
	private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
	private int indicatorSize;
	private ValueAnimator resetAnimator;
	/**
	 * Replaced by AnimationRestartListener; cancelled by stopLoading and by a short release.
	 */
	Animator mAnimator = null;

	CircularLoadingView circularView;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = ScreenUtils.dip2px(context, 50);
		loadingOffset = ScreenUtils.dip2px(context, 36);
		indicatorSize = ScreenUtils.dip2px(context, 40);

		// When loading stops, shrinks the indicator from scale 1 to 0 through ScaleUpdateListener;
		// alpha and translation stay as they are.
		resetAnimator = ValueAnimator.ofFloat(1, 0);
		resetAnimator.setDuration(250);
		resetAnimator.addUpdateListener(new ScaleUpdateListener(this));


		circularView = new CircularLoadingView(context);
		// Starts hidden and is turned a quarter turn counterclockwise, so arc angle 0 points up.
		circularView.setAlpha(0);
		circularView.setRotation(-90f);
		addView(circularView);
	}

	/**
	 * Over 600ms, moves the indicator from its release position to loadingOffset while start spins
	 * once and sweep shrinks from 270 to 0; AnimationRestartListener then starts the loop if still
	 * loading.
	 */
	private void animateToRefreshPosition(float from, float to) {
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(circularView, "translationY", from, to);
		ObjectAnimator circularAnimatorStart = ObjectAnimator.ofFloat(circularView, "start", 0, 360);
		ObjectAnimator circularAnimatorSweep = ObjectAnimator.ofFloat(circularView, "sweep", 270, 0);

		AnimatorSet set = new AnimatorSet();
		set
				.play(translateAnimator)
				.with(circularAnimatorStart)
				.with(circularAnimatorSweep);
		set.setDuration(600);
		mAnimator = set;
		set.addListener(new AnimationRestartListener(this));
		set.start();
	}

	/**
	 * Starts and returns an endlessly repeating 1320ms set, and the caller must store the result
	 * in mAnimator. Start holds for 320ms and then advances, while sweep rises, holds and falls
	 * back.
	 */
	final Animator createLoadingAnimator() {
		ObjectAnimator circularAnimatorStart = ObjectAnimator.ofFloat(circularView, "start", 0, 360);
		circularAnimatorStart.setInterpolator(new StartInterpolator());
		circularAnimatorStart.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator circularAnimatorSweep = ObjectAnimator.ofFloat(circularView, "sweep", 0, 360);
		circularAnimatorSweep.setInterpolator(new SweepInterpolator());
		circularAnimatorSweep.setRepeatCount(ValueAnimator.INFINITE);

		AnimatorSet set = new AnimatorSet();
		set
				.play(circularAnimatorStart)
				.with(circularAnimatorSweep);

		// Must equal the 1000 + 320 timeline that both interpolators rebuild from their input
		// fraction.
		set.setDuration(1000 + 320);
		set.start();

		return set;
	}

	private void startLoading() {
		// Acts only from idle, so a call during dragging or loading is ignored.
		if (mState == INDICATOR_NONE) {
			mState = INDICATOR_LOADING;
			// Jumps straight to the loading position at full size and opacity, with no pull
			// feedback.
			circularView.setTranslationY(loadingOffset);
			circularView.setAlpha(1);
			circularView.setScaleX(1);
			circularView.setScaleY(1);

			mAnimator = createLoadingAnimator();
		}
	}

	private void stopLoading() {
		if (INDICATOR_NONE != mState) {
			// The reset shrink plays only if something was showing.
			resetAnimator.start();
		}

		// State is cleared before cancelling, because cancel triggers onAnimationEnd and
		// AnimationRestartListener would otherwise start a new loop.
		mState = INDICATOR_NONE;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLoading();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// With no target there is no way to tell whether a pull is allowed, so nothing is
		// intercepted.
		if (null == mTarget) {
			return false;
		}

		if (mTarget instanceof PullBlockable) {
			if (((PullBlockable) mTarget).isPullBlocked()) {
				return false;
			}
		}

		// While the target can still scroll up it keeps the gesture. The pointer is tracked and
		// the totals reset, so a pull is measured from where the target reached its top.
		if (ViewCompat.canScrollVertically(mTarget, -1)) {
			if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_DOWN) {
				activePointerId = MotionEventCompat.getPointerId(e, 0);
			}
			int trackedIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
			if (trackedIndex >= 0) {
				mLastY = MotionEventCompat.getY(e, trackedIndex);
				mLastX = MotionEventCompat.getX(e, trackedIndex);
			}
			totalDragY = 0;
			totalDragX = 0;
			return false;
		}

		// Returns false in DRAGGING and LOADING; once dragging, onTouchEvent handles the rest of
		// the gesture.
		if (mState != INDICATOR_NONE) {
			return false;
		}

		final int action = MotionEventCompat.getActionMasked(e);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(e, 0);
			mLastY = MotionEventCompat.getY(e, 0);
			mLastX = MotionEventCompat.getX(e, 0);
			totalDragY = 0;
			totalDragX = 0;

			break;
		case MotionEvent.ACTION_MOVE:
			int activePointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
			if (activePointerIndex < 0) {
				return false;
			}

			final float y = MotionEventCompat.getY(e, activePointerIndex);
			final float x = MotionEventCompat.getX(e, activePointerIndex);
			final float yDiff = y - mLastY;
			totalDragY += yDiff;

			final float xDiff = x - mLastX;
			totalDragX += xDiff;

			mLastY = y;
			mLastX = x;

			// E.g. with slop 16, a total of dy 30 and dx -20 starts a pull, but dy 30 and dx 40
			// does not.
			if (totalDragY > touchSlop) {
				if (totalDragY > Math.abs(totalDragX)) {
					mState = INDICATOR_DRAGGING;
				}
			}

			break;
		}

		// Returning true on DRAGGING routes the rest of the gesture to onTouchEvent.
		return mState == INDICATOR_DRAGGING;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// The indicator gets an indicatorSize square, centered horizontally at the top;
				// its visible position comes from translationY. E.g. width 1080 and size 120 lay
				// it out from 480 to 600.
				if (child.equals(circularView)) {

					int width = r - l;
					int startX = (width - indicatorSize) / 2;
					child.layout(startX, 0, (width + indicatorSize) / 2, indicatorSize);

				} else {
					child.layout(0, 0, r - l, b - t);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Once this layout owns the gesture, interception is no longer consulted, so idle events
		// go through the same pull detection here.
		if (mState == INDICATOR_NONE && onInterceptTouchEvent(e)) {
			return true;
		}
		// Outside a drag, events go to the default handler, except ACTION_DOWN, which is consumed
		// so that later events of the gesture keep arriving.
		if (mState != INDICATOR_DRAGGING && e.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(e);
		}

		final int action = MotionEventCompat.getActionMasked(e);
		int pointerIndex;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);

			if (pointerIndex < 0) {
				return true;
			}

			final float y = MotionEventCompat.getY(e, pointerIndex);
			final float dy = y - mLastY;
			totalDragY += dy;
			mLastY = y;


			// Finger travel is halved, e.g. with pullDistance 100, 240px gives 1.2, which is
			// clamped to 1 with the threshold reached; 160px gives 0.8.
			final float scrollTop = totalDragY * 0.5f;
			float dragPercent = scrollTop / pullDistance;

			if (dragPercent > 1.0f) {
				pullThresholdReached = true;

				dragPercent = 1.0f;
			} else {
				pullThresholdReached = false;
			}

			float fraction = dragPercent;
			// Sweep, translation, alpha and scale all follow the same fraction; at 0.5 the sweep
			// is 135°, scale 0.75 and alpha 0.5.
			float angle = 270 * fraction;

			// Start is reset because earlier animations can leave it anywhere between 0 and 360.
			this.circularView.setStart(0);
			this.circularView.setSweep(angle);

			this.circularView.setTranslationY(pullDistance * fraction);

			float alpha = fraction;
			float scale = 0.5f + fraction * 0.5f;
			this.circularView.setScaleX(scale);
			this.circularView.setScaleY(scale);
			this.circularView.setAlpha(alpha);

			break;

		// A new finger takes over tracking; taking its Y as mLastY avoids a jump in totalDragY.
		case MotionEventCompat.ACTION_POINTER_DOWN:
			pointerIndex = MotionEventCompat.getActionIndex(e);
			activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
			mLastY = MotionEventCompat.getY(e, pointerIndex);

			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			pointerIndex = MotionEventCompat.getActionIndex(e);

			if (MotionEventCompat.getPointerId(e, pointerIndex) != activePointerId) {
				return true;
			}

			// When the tracked finger lifts, tracking moves to whichever of index 0 or 1 is
			// staying, and mLastY is rebased to it.
			int newIndex = pointerIndex == 0 ? 1 : 0;
			activePointerId = MotionEventCompat.getPointerId(e, newIndex);
			mLastY = MotionEventCompat.getY(e, newIndex);

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// State becomes LOADING before the listener runs, so a setRefreshing(true) inside
			// onRefresh finds a non-idle state and does nothing.
			if (pullThresholdReached) {
				pullThresholdReached = false;
				mState = INDICATOR_LOADING;

				if (refreshListener != null) {
					refreshListener.onRefresh();
				}

				float fromY = circularView.getTranslationY();
				animateToRefreshPosition(fromY, loadingOffset);
			} else {
				// A short release hides the indicator at once, without the reset animation.
				circularView.setAlpha(0f);
				mState = INDICATOR_NONE;

				if (mAnimator != null) {
					mAnimator.cancel();
					mAnimator = null;
				}
			}

			return true;
		}

		return true;
	}

	public void setArcColor(@ColorInt int color) {
		circularView.setCircleColor(color);
	}

	public void setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}

	public void setPullTargetView(View target) {
		mTarget = target;
	}

	/**
	 * true shows the looping spinner at once if idle; false plays the shrink reset and cancels any
	 * running animator.
	 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			startLoading();
		} else {
			stopLoading();
		}
	}

	/**
	 * Maps the 1320ms cycle to sweep fractions of 0 to 360. It rises to 0.32 over the first 320ms,
	 * holds until 1000ms, then falls to 0 by 1320ms; e.g. input 0.5 gives t 660, 0.32, about 115°.
	 */
	private static class SweepInterpolator
			implements TimeInterpolator {
		@Override
		public float getInterpolation(float input) {

			float t = input * (1000f + 320f);

			float result;
			if (t < 320f) {
				result = t / 1000f;
			} else if (t < 1000f) {
				result = 0.32f;
			} else {
				result = (1320f - t) / 1000f;
			}

			return result;
		}
	}

	/**
	 * Holds start at 0 for 320ms, then advances linearly to 1 (360°) at 1320ms; e.g. input 0.75
	 * gives t 990, 0.67, about 241°.
	 */
	private static class StartInterpolator
			implements TimeInterpolator {
		@Override
		public float getInterpolation(float input) {

			float t = input * (1000f + 320f);

			float result;
			if (t <= 320f) {
				result = 0f;
			} else {
				result = (t - 320f) / 1000f;
			}

			return result;
		}
	}

	/**
	 * A target that implements this blocks interception while isPullBlocked returns true.
	 */
	interface PullBlockable {
		boolean isPullBlocked();
	}
}
