/*
 * Wraps a full-size FrameLayout that shows a cover image over the player. setPicImageView swaps in
 * a new centered, stretched ImageView, and taps on the frame reach rootViewClickListener through
 * CoverClickListener. destroy empties the frame and gives the image adapter a null image for
 * picImageView, but only when an image adapter exists.
 */
package com.taobao.avplayer;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWRootViewClickListener;

public class DWCoverContainer {

	private DWContext context;
	private FrameLayout rootView;
	private ImageView picImageView;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * Read by CoverClickListener on every tap, so it may be set or changed after construction.
	 */
	IDWRootViewClickListener rootViewClickListener;

	void setRootViewClickListener(IDWRootViewClickListener rootViewClickListener) {
		this.rootViewClickListener = rootViewClickListener;
	}

	DWCoverContainer( DWContext context ) {
		this.context = context;
		rootView = new FrameLayout( this.context.getActivity() );
		rootView.setOnClickListener( new CoverClickListener( this ) );
	}

	void destroy() {
		if ( context != null && context.mDWImageAdapter != null ) {
			rootView.removeAllViews();
			context.mDWImageAdapter.setImage( null, picImageView );
		}
	}

	View getView() {
		return rootView;
	}

	void setPicImageView( ImageView imageView) {
		this.picImageView = imageView;
		rootView.removeAllViews();
		rootView.setVisibility( View.VISIBLE );
		rootView.addView( this.picImageView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER ) );
	}
}
