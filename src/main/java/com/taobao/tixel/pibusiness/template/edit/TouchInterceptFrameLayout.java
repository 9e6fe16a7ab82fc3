/*
 * Frame around the video surface that reports each touch-down to onVideoTouched when the playback
 * callback is an IViewCallback. It then dispatches the event as usual, so clicks still reach the
 * container.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class TouchInterceptFrameLayout extends FrameLayout {

	final CutVideoComposeView composeView;

	TouchInterceptFrameLayout(CutVideoComposeView composeView, Context context) {
		super(context);

		this.composeView = composeView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (composeView.playCallback instanceof TemplateVideoEditView.IViewCallback
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			((TemplateVideoEditView.IViewCallback)composeView.playCallback).onVideoTouched();
		}
		return super.dispatchTouchEvent(ev);
	}
}
