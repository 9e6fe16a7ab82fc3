/*
 * Keeps the spinner going once the pull-release animation ends, by swapping in the looping loading
 * animator if the layout is still loading.
 */
package com.taobao.tixel.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationRestartListener
		extends AnimatorListenerAdapter {
	final PullRefreshLayout layout;

	AnimationRestartListener(PullRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// if refreshing, start a new loading animation
		if (layout.mState == PullRefreshLayout.INDICATOR_LOADING) {
			// createLoadingAnimator already started it; storing it lets stopLoading cancel it.
			layout.mAnimator = layout.createLoadingAnimator();
		}
	}
}
