/*
 * Copies each animated float onto both scale axes of the layout's indicator; PullRefreshLayout
 * attaches it to its 1-to-0 reset animator.
 */
package com.taobao.tixel.widget.refresh;

import android.animation.ValueAnimator;

class ScaleUpdateListener
		implements ValueAnimator.AnimatorUpdateListener {
	final PullRefreshLayout layout;

	ScaleUpdateListener(PullRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator m) {
		float scale = (float) m.getAnimatedValue();
		layout.circularView.setScaleX(scale);
		layout.circularView.setScaleY(scale);
	}
}
