/*
 * Lays out record-mode labels in a row and centers the selected one on screen by scrolling
 * programmatically. initView must run first: it reads the two label colors, creates the RadioGroup
 * and calls loadMode. loadMode adds one TextView per label and records each label's scroll offset.
 * Clicking a label recolors the row, reports the mode to tracking, scrolls to center it and
 * notifies the listener. setMode does the recolor and scroll without tracking or notifying. On
 * first install with exactly two modes, a tip bubble floats above the second label.
 */
package com.taobao.taopai.business.edit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.HashMap;

public class RecordModeScrollView extends HorizontalScrollView {


	RadioGroup mRadioGroup;
	RecodeModeScrollListener listener;


	/**
	 * Index of the highlighted label; starts at 0, matching setViewChecked(0) in loadMode.
	 */
	int   mCheckedId;

	int mLastviewWidth;

	private int mColorUnSelected;
	private int mColorSelected;
	private Context mContext;

	// mode label -> tracking name
	static HashMap<String,String> modeText2TrackStr = new HashMap<String,String>();
	static {
		// Labels not in this map give a null tracking name.
		modeText2TrackStr.put("自由拍摄", "ziyou");
		modeText2TrackStr.put("问答拍摄", "wenda");
		modeText2TrackStr.put("模板拍摄", "moban");
	}
    // 单个item所占整体长度  在居中对齐使用
    int []itemSumLength;

    // 单个item 中间所占长度
    int []itemScrollSumLength;

	public interface RecodeModeScrollListener{
		public  void itemCentered(int index);
	}
	
	public RecordModeScrollView(Context context) {
		super(context);
		mContext = context;
		 
	}

	public RecordModeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 mContext = context;
	}

	public RecordModeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 mContext = context;
	}

	private static final int ITEM_PADDING = 30;

	final void hideFirstTips() {
		if (viewTips != null && viewTips.getParent() != null) {
			((ViewGroup) viewTips.getParent()).removeView(viewTips);
			viewTips = null;

		}
	}

	TextView viewTips;

	private void loadMode(String []itemName){
		// Returns early once the group holds labels, so the same group is never filled twice.
		if (mRadioGroup.getChildCount() != 0){
			return;
		} 
		mLastviewWidth = 0;
		int itemPadding = TPViewUtil.dip2px(getContext(),ITEM_PADDING);
       int num = itemName.length;
       itemSumLength = new int[num];
       itemScrollSumLength = new int[num];
		for (int  i = 0 ; i < num ; i ++){
			TextView view = new TextView(getContext());
			view.setText(itemName[i]);
			LinearLayout.LayoutParams lp =  new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TPViewUtil.dip2px(getContext(),ITEM_PADDING));
			if (i == 0){
				// The first label's left margin places it near the screen center at scroll 0; the
				// last label's right margin lets the strip scroll far enough to center it too.
				lp.leftMargin = TPViewUtil.getScreenWidth(mContext)/2 - TPViewUtil.getTextViewWidth(view)/2 - itemPadding/2;
			} else  if (i == num - 1){
				lp.rightMargin = TPViewUtil.getScreenWidth(mContext) /2 - TPViewUtil.getTextViewWidth(view)/2;
			}
			lp.gravity =  Gravity.CENTER;
			view.setPadding(itemPadding/2, 0, itemPadding/2, 0);
			// The id equals the index, so ids serve as child indexes for mRadioGroup and indexes
			// into itemSumLength.
			view.setId(i);
			mRadioGroup.addView(view, lp);
			
			int currentWidth = TPViewUtil.getTextViewWidth(view);
			if (i == 0){
				itemSumLength[i] = 0;
			} else {
				// Adds half of each neighbour's width, giving the center-to-center distance from
				// the first label and so the scroll needed to center label i. With widths 100, 80
				// and 120, the offsets are 0, 50+40=90 and 90+40+60=190.
				itemSumLength[i] = itemSumLength[i -1 ] +  currentWidth/2 + mLastviewWidth/2 ;
			}
			
			if (i == 0){
				itemScrollSumLength [i ] = currentWidth/2  ;
			} else {
				itemScrollSumLength [i ] = itemScrollSumLength[i -1 ] +  currentWidth  ;
			}
			mLastviewWidth = currentWidth;
			
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int newId = arg0.getId();
					setViewChecked(arg0.getId());
					mCheckedId = newId;
					// The tip points at label 1, so choosing it removes the tip early.
					if (mCheckedId == 1) {
						hideFirstTips();
					}
					int sumLength = itemSumLength[mCheckedId];
					
					// Tracking failures are swallowed so they never block the mode switch.
					try {
						CharSequence menuContent = ((TextView)mRadioGroup.getChildAt(mCheckedId)).getText();
						TPUTUtil.onSwitchMode(modeText2TrackStr.get(menuContent.toString()));
					} catch (Throwable e) {
						e.toString();
					}

					smoothScrollTo(sumLength,0);
					if (listener != null){
						listener.itemCentered(mCheckedId);
					}


				}  
			});


		}

		setViewChecked(0);


		// The tip is shown only on first install with exactly two modes, and is added to the
		// window's decor view so it can sit outside this scroll view.
		if (num == 2 && ScreenUtils.firstInstall(getContext())) {
            final ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

			viewTips = new TextView(getContext());

            int tipsWidth = TPViewUtil.dip2px(getContext(), 69);
            final int tipsHeight = TPViewUtil.dip2px(getContext(), 22);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tipsWidth, tipsHeight);

			viewTips.setLayoutParams(layoutParams);

			container.addView(viewTips);

			viewTips.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tp_qna_tips));
			viewTips.setText(getContext().getResources().getString(R.string.tp_qan_first_tips));
			viewTips.setTextColor(Color.parseColor("#FFFFFF"));
			viewTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			viewTips.setGravity(Gravity.CENTER_HORIZONTAL);

			final View childAt = mRadioGroup.getChildAt(1);
			childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// After hideFirstTips clears viewTips, later layout passes do nothing.
					if (viewTips == null) {
						return;
					}
					int[] outLocation = new int[2];
					childAt.getLocationInWindow(outLocation);

					// Centers the tip horizontally over label 1 and places it 2 px above it, using
					// window coordinates because the tip sits in the decor view.
					int l = outLocation[0] + childAt.getWidth() / 2 - tipsWidth / 2;
					int t = outLocation[1] - tipsHeight - 2;
					int r = l + tipsWidth;
					int b = t + tipsHeight;

					viewTips.layout(l, t, r, b);
				}
			});

			viewTips.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideFirstTips();
				}
			},5000);
		}
	}

	/**
	 * Only changes text colors, and needs each label's id to equal its child index.
	 */
	final void setViewChecked(int id) {
		for (int i = 0; i < mRadioGroup.getChildCount(); ++i) {
			TextView childAt = (TextView) mRadioGroup.getChildAt(i);
			childAt.setTextColor(i == id ? mColorSelected : mColorUnSelected);
		}
	}
	
	
	public void initView(String []itemName) {
		// Colors are read before loadMode because its setViewChecked(0) call uses them.
		mColorSelected = getResources().getColor(android.R.color.white);
		mColorUnSelected = getResources().getColor(R.color.taopai_white_2percent);
		setHorizontalScrollBarEnabled(false);//去掉滚动条

		mRadioGroup = new RadioGroup(getContext());
		LayoutParams itemsLayoutLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsLayoutLp.gravity = Gravity.CENTER_VERTICAL;
		addView(mRadioGroup,itemsLayoutLp);

		loadMode(itemName);
		mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Dragging never scrolls the row because super is not called; labels still get their
		// clicks, and scrolling comes only from smoothScrollTo.
		return false;
	}

	public void setMode(int index) {
		// Returns at once for the index already shown, so setMode(0) right after initView changes
		// nothing.
		if (index == mCheckedId) {
			return;
		}

		setViewChecked(index);
		mCheckedId = index;
		// itemSumLength only exists after initView, and index must be below the number of labels.
		smoothScrollTo(itemSumLength[mCheckedId],0);
	}

	public void setRecordModeListener(RecodeModeScrollListener recordModeListener) {
		listener = recordModeListener;
	}
}
