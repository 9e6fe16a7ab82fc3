/*
 * Forwards taps on the cover container's root view to its rootViewClickListener via hook(), when
 * one is set.
 */
package com.taobao.avplayer;

import android.view.View;

class CoverClickListener implements View.OnClickListener {
	final DWCoverContainer owner;
	CoverClickListener( DWCoverContainer owner ) {
		this.owner = owner;
	}

	@Override
	public void onClick( View v ) {
		if(owner.rootViewClickListener != null){
			owner.rootViewClickListener.hook();
		}
	}
}
