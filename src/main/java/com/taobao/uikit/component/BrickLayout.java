/*
 * Arranges children left to right in rows that wrap like bricks, starting a new row when the next
 * child no longer fits the remaining width. onMeasure works out each child's size and position and
 * stores them in its BrickLayoutParams. onLayout then places children only from those stored
 * values, so a measure pass must come before layout. The measured height covers at most maxLines
 * rows.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.UikitR;

public class BrickLayout extends ViewGroup {

	/**
	 * Pixel space added after every child and added to every row's height.
	 */
	private int gap = 0;
	/**
	 * Rows beyond this count still get positions but add nothing to the measured height; the
	 * default lets every row count.
	 */
	private int maxLines = Integer.MAX_VALUE;

	public BrickLayout(Context context) {
		this(context, null);
	}

	public BrickLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BrickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				UikitR.Styleable.BrickLayout, defStyleAttr, 0);
		if (a != null) {
			maxLines = a.getInt(UikitR.Styleable.BrickLayout_uik_brickMaxLines,
					maxLines);
			gap = a
					.getDimensionPixelSize(
							UikitR.Styleable.BrickLayout_uik_brickGap, gap);

			a.recycle();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Rewrapping every child's params makes the BrickLayoutParams casts in onLayout and
		// onMeasure succeed.
		super.addView(child, index, new BrickLayoutParams(params));
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new BrickLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(this.getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}
			final BrickLayoutParams lp = (BrickLayoutParams) child
					.getLayoutParams();
			final int childLeft = lp.x;
			final int childTop = lp.y;
			child.layout(childLeft, childTop, childLeft + lp.width, childTop
					+ lp.height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// Children may be at most as wide as this view, whatever mode the parent gave.
		final int newWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.AT_MOST);

		final int count = this.getChildCount();

		int x = 0, y = 0, height = 0, line = 1, totalHeight = 0;

		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			child.measure(newWidthSpec, heightMeasureSpec);

			final BrickLayoutParams lp = (BrickLayoutParams) child
					.getLayoutParams();

			// Non-positive sizes, such as WRAP_CONTENT or MATCH_PARENT, are replaced with the
			// measured size, so onLayout can use width and height directly.
			if (lp.height <= 0) {
				lp.height = child.getMeasuredHeight();
			}

			if (lp.width <= 0) {
				lp.width = child.getMeasuredWidth();
			}

			// Example: widthSize 100, gap 10, children 40 wide. The first child sits at x 0 and
			// the second at 50, which leaves x at 100, so the third starts a new row.
			if (widthSize - x < lp.width) {
				y += height;
				line++;
				x = 0;
				height = 0;
			}

			lp.x = x;
			lp.y = y + lp.topMargin;

			// 计算新一行的高度
			height = Math.max(height, lp.height + lp.topMargin + lp.bottomMargin
					+ gap);
			x += lp.width + gap;

			// only lines up to maxLines count toward the measured height
			if (line <= maxLines) {
				totalHeight = y + height;
			}
		}

		this.setMeasuredDimension(widthSize, totalHeight);
	}

	public static class BrickLayoutParams extends ViewGroup.MarginLayoutParams {
		int x = 0;
		int y = 0;

		public BrickLayoutParams(int width, int height) {
			super(width, height);
		}

		public BrickLayoutParams(ViewGroup.LayoutParams lp) {
			super(lp);
		}
	}
}
