/*
 * A Toolbar that, on API 19 and later, makes room for the status bar. The constructor adds the
 * status bar height to the top padding and raises any positive minimum height by the same amount.
 * onMeasure fixes the height to the bar height plus the status bar height, where the bar height is
 * a positive lp.height or else the uik_immersive_action_bar_height dimension.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.taobao.tao.util.StatusBars;

/**
 * 用途：引入Immersive模式的View，将撑开状态栏高度。使用方法与Toolbar一致。
 */
public class TBInsetToolbar extends Toolbar {

   public TBInsetToolbar(Context context) {
        this(context, null);
    }

    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here. The padding is applied first, and then the minimum
     * height that Toolbar's own construction produced is adjusted.
     */
    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addStatusBarPadding();
        // Example: a minimum height of 112 px with a 48 px status bar becomes 160 px. A minimum
        // height of zero is left as it is, and so is every value below API 19.
        int actionBarHeight = ViewCompat.getMinimumHeight(this);
        if (actionBarHeight > 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                int marginTop = StatusBars.getStatusBarHeight(getContext());
                setMinimumHeight(actionBarHeight+marginTop);
            }
        }
    }

    /**
     * Adds the status bar height to the current top padding each time it runs; the other sides
     * keep their values.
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
     * Final, so subclasses keep this sizing; the parent's height spec is used only when layout
     * params are null, and replaced by an EXACTLY spec otherwise.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // A positive lp.height is used as pixels; MATCH_PARENT and WRAP_CONTENT fall back to
            // the dimension resource.
            int actionBarHeight;
            if (lp.height > 0) {
                actionBarHeight = lp.height;
            } else {
                actionBarHeight = (int) getContext().getResources().getDimension(ImmersiveIds.Dimens.uik_immersive_action_bar_height);
            }
            // Example: the resource gives 112 px and the status bar is 48 px, so the toolbar is
            // measured at exactly 160 px, the same total as the raised minimum height in the
            // constructor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                actionBarHeight += StatusBars.getStatusBarHeight(getContext());
                setFitsSystemWindows(true);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
