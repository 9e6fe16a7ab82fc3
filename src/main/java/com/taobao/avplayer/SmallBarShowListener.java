/*
 * Hides the panel's central play button whenever the small bar reports it is shown; hide events
 * are ignored.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.playercontrol.DWSmallBarViewController;

class SmallBarShowListener implements DWSmallBarViewController.ISmallControllerListener {
	final DWPlayerControlPanel panel;

	SmallBarShowListener( DWPlayerControlPanel panel ) {
		this.panel = panel;
	}

	@Override
	public void show() {
		panel.hidePlayButton();
	}

	@Override
	public void hide() {
	}
}
