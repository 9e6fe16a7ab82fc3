/*
 * Waits for the dialog's hide animation to end, then posts a DismissRunnable to the content panel,
 * so the window is removed afterward on that view's message queue.
 */
package com.taobao.update.dialog;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener{
	
	final UpdateDialog dialog;

	DismissAnimationListener(UpdateDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dialog.contentDialog.post(new DismissRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
