/*
 * Header container that measures its first child at its natural height and aligns that child's
 * bottom with its own measured height. A child taller than the container therefore extends above
 * its top. onMeasure measures that child first and then lets the base class settle the container's
 * own size. onLayout places only child 0, and the nested LayoutParams lets the child carry margins
 * used as left and top offsets.
 */
package com.taobao.taopai.business.qianniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default children fill both dimensions; margin-capable params are needed because
        // layoutChildren casts to MarginLayoutParams.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // An unspecified height lets the child report its full height, regardless of how tall
            // the container is.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, heightSpec, 0);
        }
        // super.onMeasure sizes this view from its own specs and suggested minimum, not from the
        // child's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    public final void layoutChildren() {
        getMeasuredWidth();
        final int height = getMeasuredHeight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        getPaddingRight();
        getPaddingBottom();

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            childLeft += lp.leftMargin;
            // bottom-align the child: anything taller than this view sticks out above the top
            childTop += lp.topMargin - (measuredHeight - height);
            // Example: with zero padding and margins, a height of 100 and a child height of 160
            // give childTop = 0 - (160 - 100) = -60 and a bottom of 100, so only the child's lower
            // 100 pixels lie inside.
            child.layout(childLeft, childTop, childLeft + measuredWidth,
                    childTop + measuredHeight);
        }
    }

    /**
     * Margin-carrying params; every generateLayoutParams override returns this type, which keeps
     * the cast in layoutChildren valid.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
