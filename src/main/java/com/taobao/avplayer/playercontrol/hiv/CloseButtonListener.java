/*
 * Handles taps on the close button: unless the close listener's hook() consumes the tap, it closes
 * the video and then hides the button through the controller.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	final HivTopBarController topBarController;

	CloseButtonListener(HivTopBarController topBarController) {
		this.topBarController = topBarController;
	}

	@Override
	public void onClick(View v) {
		if (topBarController.closeViewClickListener != null && topBarController.closeViewClickListener.hook()) {
			return;
		}
		topBarController.dwContext.getVideo().closeVideo();
		// Hides the button but stores false as the hidden flag, so a later updateCloseButton call
		// can show it again.
		topBarController.setCloseButtonHidden(false);
	}
}
