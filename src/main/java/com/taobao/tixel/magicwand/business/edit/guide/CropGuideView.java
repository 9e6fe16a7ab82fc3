/*
 * Guide overlay for the crop tool: a tinted background with one image, placed by hand at a fixed
 * spot. The first touch down removes the overlay, and until then it takes every touch.
 */
package com.taobao.tixel.magicwand.business.edit.guide;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class CropGuideView extends ViewGroup {
    public CropGuideView(Context context) {
        super(context);
        init();
    }

    /**
     * WRAP_CONTENT lets the image measure to its drawable's size, which onLayout then reads.
     */
    private void init() {
        setBackgroundColor(ThemeConstants.colorB3000000);
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageSupport.setImageResource(imageView, R.drawable.guide_edit_crop);
        addView(imageView, params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            // The child is centred on the screen width, not this view's width, with its top at
            // dimen140Dp. The right edge is the left edge plus the full measured width, so odd
            // widths keep every pixel.
            view.layout(ThemeConstants.screenWidth / 2 - viewWidth / 2, ThemeConstants.dimen140Dp,
                ThemeConstants.screenWidth / 2 - viewWidth / 2 + viewWidth, ThemeConstants.dimen140Dp + viewHeight);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before super sets this view's own size, so onLayout has their
        // measured sizes to place them by.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN removes the view. The parent must be a ViewGroup, or the cast throws.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ViewGroup)getParent()).removeView(this);
        }
        // Returning true for every event keeps touches from reaching the views underneath while
        // the guide is shown.
        return true;
    }
}
