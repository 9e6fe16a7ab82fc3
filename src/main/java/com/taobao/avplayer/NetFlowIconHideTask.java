/*
 * Delayed task posted by showNetFlowTip that fades the traffic icon through hideNetFlowIcon.
 */
package com.taobao.avplayer;

class NetFlowIconHideTask implements Runnable {
	final DWPlayerControlPanel panel;
	NetFlowIconHideTask( DWPlayerControlPanel panel ) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.hideNetFlowIcon();
	}
}
