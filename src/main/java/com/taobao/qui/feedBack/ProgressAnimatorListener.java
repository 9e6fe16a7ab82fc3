/*
 * Animator update hook for the circle progress view: stores the animated value as current
 * progress, reports it as a percentage of maxProgress (30 of 120 gives 25), and invalidates to
 * redraw. The animator must produce Float values for the cast.
 */
package com.taobao.qui.feedBack;

import android.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final QNUICircleProgressView progressView;

	ProgressAnimatorListener(QNUICircleProgressView progressV) {
		progressView = progressV;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progressView.mProgress = (float) animation.getAnimatedValue();
		if (progressView.progressListener != null) {
			float percent = progressView.mProgress * 100 / progressView.maxProgress;
			progressView.progressListener.onProgressChanged(percent);
		}
		progressView.invalidate();
	}
}
