/*
 * Touch handler on the dialog's root view that treats a touch outside the content panel's bounds
 * as a cancel, when outside-cancel is enabled.
 */
package com.taobao.update.dialog;

import android.view.MotionEvent;
import android.view.View;

class TouchOutsideListener implements View.OnTouchListener {

	final UpdateDialog dialog;

	TouchOutsideListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getX()<dialog.contentDialog.getLeft() ||event.getX()>dialog.contentDialog.getRight() ||
			event.getY()>dialog.contentDialog.getBottom() ||	event.getY()<dialog.contentDialog.getTop())) {
			if (dialog.cancelOnTouchOutside) {
				if (dialog.cancelListener != null) {
					// The cancel listener runs before dismiss and receives the cancel button,
					// which is null when no cancel text was set.
					dialog.cancelListener.onClick(dialog.cancelButton);
				}
				dialog.dismiss();
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
