/*
 * Installs itself as the padding layout manager of a DelegateLayout and pads that layout so a
 * slice of the content frame sits centred horizontally below a top padding. This runs on each
 * measure and whenever the content area or gravity changes. It scales the frame to the view's
 * width or height according to gravity, sets the padding, and tells listeners the insets around
 * the scaled frame.
 */
package com.taobao.taopai.business.view;

import android.view.Gravity;
import android.view.View;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.android.widget.PaddingLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContentAreaLayoutBinding extends PaddingLayoutManager
{
	private final View view;
	private int contentWidth=-1;
	private int contentHeight=-1;
	private int sliceWidth=1;
	private int sliceHeight=1;
	private int tPadding;
	private int gravity=Gravity.NO_GRAVITY;
	private List<OnInsetChangeListener> listeners;
	
	public ContentAreaLayoutBinding(DelegateLayout view)
	{
		this.view = view;
		view.setLayoutManager(this);
	}
	
	private void onViewSizeChange()
	{
		onViewSizeChange(view.getWidth(),view.getHeight());
	}
	
	private void onViewSizeChange(int windowWidth,int windowHeight)
	{
		// Nothing is computed until setContentArea has supplied a size (a size of 0, before the
		// camera reports one, too: it would divide by zero below).
		if(contentHeight<=0 || contentWidth<=0)
		{
			return;
		}
		int scaledContentHeight;
		int scaledContentWidth;
		int scaledSliceWidth;
		int scaledSliceHeight;
		boolean fitWidth;
		// The default case fits the whole frame inside the view, choosing fitWidth when the frame
		// is relatively wider than the view. FILL does the reverse and covers the view.
		// FILL_HORIZONTAL and FILL_VERTICAL force one axis.
		switch(gravity)
		{
			case Gravity.FILL_HORIZONTAL:
				fitWidth=true;
				break;
			case Gravity.FILL_VERTICAL:
				fitWidth=false;
				break;
			case Gravity.FILL:
				fitWidth=contentHeight*windowWidth > contentWidth*windowHeight;
				break;
			default:
				fitWidth=contentHeight*windowWidth < contentWidth*windowHeight;
				break;
		}
		/* fit view to center area */
		if(fitWidth)
		{
			scaledContentHeight=windowWidth*contentHeight/contentWidth;
			scaledContentWidth=windowWidth;
			scaledSliceWidth=windowWidth*sliceWidth/contentWidth;
			scaledSliceHeight=windowWidth*sliceHeight/contentWidth;
		}
		else
		{
			scaledContentHeight=windowHeight;
			scaledContentWidth=windowHeight*contentWidth/contentHeight;
			scaledSliceWidth=windowHeight*sliceWidth/contentHeight;
			scaledSliceHeight=windowHeight*sliceHeight/contentHeight;
		}
		// Example: a view of 1080x1920 with a 720x1280 frame, a 720x720 slice and tPadding 100
		// fits by height. The slice scales to 1080x1080, and padding is 0 left and right, 100 top
		// and 1920-1080-100 = 740 bottom. extraInsetEnd is -100 and extraInsetStart is 0.
		int tPaddingHorizontal=(windowWidth-scaledSliceWidth)/2;
		int tPaddingVertical=windowHeight-scaledSliceHeight-tPadding;
		int extraInsetEnd=windowHeight-scaledContentHeight-tPadding;
		int extraInsetStart=Math.max((windowWidth-scaledContentWidth)/2,0);
		if(listeners!=null)
		{
			for(OnInsetChangeListener listener:listeners)
			{
				// The same horizontal inset is passed as both start and end.
				listener.onInsetChange(view,extraInsetStart,tPadding,extraInsetStart,extraInsetEnd);
			}
		}
		int left=tPaddingHorizontal;
		int right=tPaddingHorizontal;
		int top=tPadding;
		int bottom=tPaddingVertical;

		if(view.getPaddingLeft()!=left || view.getPaddingRight()!=right
			|| view.getPaddingTop()!=top || view.getPaddingBottom()!=bottom)
		{
			view.setPadding(left,top,right,bottom);
		}
	}
	
	public void addOnInsetChangeListener(OnInsetChangeListener listener)
	{
		if(listeners==null)
		{
			listeners=new ArrayList<>();
		}
		// The list is created on first use, and a listener already in it is not added again.
		if(!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	@Override
	protected void onMeasure(DelegateLayout layout,int widthMeasureSpec,int heightMeasureSpec)
	{
		// Padding is set from the offered sizes before the superclass measures, so it counts in
		// this pass.
		onViewSizeChange(View.MeasureSpec.getSize(widthMeasureSpec),View.MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(layout,widthMeasureSpec,heightMeasureSpec);
	}
	
	public void setContentArea(int frameWidth,int frameHeight,int sliceWidth,int sliceHeight,int tPadding)
	{
		this.contentWidth=frameWidth;
		this.contentHeight=frameHeight;
		this.sliceWidth=sliceWidth;
		this.sliceHeight=sliceHeight;
		this.tPadding=tPadding;
		onViewSizeChange();
	}
	
	public void setGravity(int gravity)
	{
		this.gravity=gravity;
		onViewSizeChange();
	}
	
	public interface OnInsetChangeListener
	{
		void onInsetChange(View view,int start,int top,int end,int bottom);
	}
}
