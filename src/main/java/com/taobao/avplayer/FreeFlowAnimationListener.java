/*
 * Finishes the traffic-icon fade started by hideNetFlowIcon: at the end it clears the panel's
 * hiding flag and sets the icon GONE, allowing later fades.
 */
package com.taobao.avplayer;

import android.view.View;
import android.view.animation.Animation;

class FreeFlowAnimationListener implements Animation.AnimationListener {
	final DWPlayerControlPanel panel;

	FreeFlowAnimationListener( DWPlayerControlPanel panel ) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart( Animation animation ) {

	}

	@Override
	public void onAnimationEnd( Animation animation ) {
		panel.netFlowIconHiding = false;
		panel.netFlowIcon.setVisibility( View.GONE );
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {

	}
}
