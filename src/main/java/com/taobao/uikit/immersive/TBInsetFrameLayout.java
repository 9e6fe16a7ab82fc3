/*
 * A FrameLayout that, on API 19 and later, grows by the status bar height. The constructor adds
 * that height to the top padding so children start below the status bar. onMeasure then fixes the
 * height to the bar height plus the same status bar height, so the content area keeps the bar
 * height. The bar height is the layout params' positive height or, failing that, the
 * uik_immersive_action_bar_height dimension.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.util.StatusBars;

/**
 * 用途：引入Immersive模式的View，将撑开状态栏高度。使用方法与FrameLayout一致。
 */

public class TBInsetFrameLayout extends FrameLayout {

    public TBInsetFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addStatusBarPadding();
    }

    /**
     * The status bar height is added to whatever top padding already exists, so each call adds it
     * again; the other three sides keep their current values.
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
     * Final, so subclasses cannot change this sizing; whenever layout params exist, the incoming
     * height spec is replaced.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, the parent's height spec is used as given.
        if (lp != null) {
            int actionBarHeight;
            // Only an explicit pixel height counts. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // not positive, so they fall back to the dimension resource, whose pixel value the
            // cast truncates.
            if (lp.height > 0) {
                actionBarHeight = lp.height;
            } else {
                actionBarHeight = (int) getContext().getResources().getDimension(ImmersiveIds.Dimens.uik_immersive_action_bar_height);
            }
            // Example: lp.height 150 px with a 60 px status bar gives an exact height of 210 px,
            // matching the 60 px added to the top padding; below API 19 the height stays 150 px.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                actionBarHeight += StatusBars.getStatusBarHeight(getContext());
                setFitsSystemWindows(true);
            }
            // EXACTLY makes the layout take this height regardless of its children or the parent's
            // limit.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
