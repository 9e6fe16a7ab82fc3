/*
 * Handles taps on the top bar's back button: a registered back-button hook may consume the tap by
 * returning true from hook(), and otherwise the player context handles it as a back key.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final HivTopBarController topBarController;

	BackButtonListener(HivTopBarController topBarController) {
		this.topBarController = topBarController;
	}

	@Override
	public void onClick(View v) {
		if (topBarController.backButtonHook != null && topBarController.backButtonHook.hook()) {
			return;
		}
		topBarController.dwContext.handleKeyBack();
	}

}
