/*
 * On tap, hides the goods pop-up controller and, when the player is in NORMAL screen type with
 * video state 1, switches the video's screen mode.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

import com.taobao.avplayer.DWVideoScreenType;

class ToggleScreenListener implements View.OnClickListener {
	final HivPopGoodsController controller;

	ToggleScreenListener(HivPopGoodsController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.hide();
		// The hide has already happened, so a null context still leaves the pop-up hidden.
		if (controller.dwContext == null) {
			return;
		}
		// 只有在竖屏播放时，才触发切换到全屏
		if (controller.dwContext.screenType() == DWVideoScreenType.NORMAL
			&& controller.dwContext.getVideo() != null
			&& controller.dwContext.getVideo().getVideoState() == 1) {
			controller.dwContext.getVideo().toggleScreen();
		}
	}

}
