/*
 * A RelativeLayout that, on API 19 and later, pads its top by the status bar height and measures
 * itself at exactly the bar height plus that status bar height. The bar height is a positive
 * lp.height or else the uik_immersive_action_bar_height dimension; with no layout params the
 * measurement is left to RelativeLayout.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.tao.util.StatusBars;

/**
 * 用途：引入Immersive模式的View，将撑开状态栏高度。使用方法与RelativeLayout一致。
 */
public class TBInsetRelativeLayout extends RelativeLayout {
    /**
     * The two- and three-argument constructors add status bar padding; this one does
     * not.
     */
    public TBInsetRelativeLayout(Context context) {
        super(context);
    }

    public TBInsetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addStatusBarPadding();
    }

    public TBInsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addStatusBarPadding();
    }

    /**
     * Padding accumulates: each call adds the status bar height on top of the current top padding,
     * leaving the other sides unchanged.
     */
    protected void addStatusBarPadding() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int rigth = getPaddingRight();
            int bottom = getPaddingBottom();
            int statusBarHeight = StatusBars.getStatusBarHeight(getContext());
            setPadding(left, top + statusBarHeight, rigth, bottom);
        }
    }

    /**
     * Final, so subclasses cannot bypass the fixed height; the incoming height spec counts only
     * while layout params are null.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            int actionBarHeight;
            // Only positive heights are taken as pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // fall back to the dimension resource.
            if (lp.height > 0) {
                actionBarHeight = lp.height;
            } else {
                actionBarHeight = (int) getContext().getResources().getDimension(ImmersiveIds.Dimens.uik_immersive_action_bar_height);
            }
            // Example: lp.height 100 px with a 40 px status bar yields exactly 140 px; below API
            // 19 no status bar height is added and fitsSystemWindows is not set.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                actionBarHeight += StatusBars.getStatusBarHeight(getContext());
                setFitsSystemWindows(true);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
