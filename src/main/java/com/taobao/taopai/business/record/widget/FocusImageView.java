/*
 * Shows a focus marker centered on a tapped point, plays a scale-in animation, then hides itself
 * after a delay. startFocus positions and shows the marker. onFocusSuccess and onFocusFailed
 * replace any pending hide with a shorter one. A single Handler holds these delayed hides, so the
 * most recent success or failure call decides when the marker disappears.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.taobao.taopai.business.R;

public class FocusImageView extends AppCompatImageView
{
    public static final String TAG = "FocusImageView";
    private static final int NO_ID = -1;
    private int mFocusImg = NO_ID;
    private int mFocusSucceedImg = NO_ID;
    private int mFocusFailedImg = NO_ID;
    private Animation mAnimation;
    private Handler mHandler;

    /**
     * This constructor starts the view hidden and leaves mAnimation null, so startFocus builds the
     * fallback scale animation. The attribute constructor instead loads R.anim.focusview_show and
     * keeps the XML visibility.
     */
    public FocusImageView(Context context) {
        super(context);
        setVisibility(GONE);
        this.mHandler = new Handler();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
        this.mHandler = new Handler();
    }

    public void onFocusFailed()
    {
        // Clears every pending hide on this Handler, including the 2000 ms one from startFocus, so
        // the marker stays for exactly 1000 ms more.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler.postDelayed(new Runnable() {
            public void run()
            {
                FocusImageView.this.setVisibility(8);
            }
        }
        , 1000L);
    }

    public void onFocusSuccess()
    {
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler.postDelayed(new Runnable() {
            public void run()
            {
                FocusImageView.this.setVisibility(8);
            }
        }
        , 1000L);
    }

    public void setFocusImg(int focusImg)
    {
        this.mFocusImg = focusImg;
    }

    public void setFocusSucceedImg(int focusSucceedImg)
    {
        this.mFocusSucceedImg = focusSucceedImg;
    }

    public void startFocus(Point point)
    {
        // Clamping limits are twice the tap coordinates. The view's current size is used, so it
        // must already be measured, or a 0x0 box is laid out.
        int maxHeight = point.y * 2;
        int maxWidth = point.x * 2;

        int width = getWidth();
        int height = getHeight();
        // Centers the box on the tap; e.g. a tap at (300, 400) with a 100x100 view gives 250, 350,
        // 350, 450, inside the 600x800 limits, so no clamp applies.
        int left = point.x - width / 2;
        int top = point.y - height / 2;
        int right = point.x + width / 2;
        int bottom = point.y + height / 2;



        if (left < 0)
        {
            left = 0;
            right = width;
        }
        if (right > maxWidth)
        {
            left = maxWidth - width;
            right = maxWidth;
        }
        if (top < 0)
        {
            top = 0;
            bottom = height;
        }
        if (bottom > maxHeight)
        {
            top = maxHeight - height;
            bottom = maxHeight;
        }

        // Calls layout directly rather than setting margins, so the next layout pass of the parent
        // can move the view back.
        layout(left, top, right, bottom);


        if (this.mAnimation == null)
        {
            // Shrinks from 2x to 1x about the view's own center (pivot type 1 is
            // Animation.RELATIVE_TO_SELF at 0.5) over 100 ms.
            this.mAnimation = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, 1 , 0.5F , 1 , 0.5F);
            this.mAnimation.setInterpolator(new AccelerateInterpolator());
            this.mAnimation.setDuration(100L);
        }
        setVisibility(VISIBLE);
        startAnimation(this.mAnimation);
        // Hides the view (8 is View.GONE) after 2 s unless a later success or failure call clears
        // this first.
        this.mHandler.postDelayed(new Runnable() {
            public void run()
            {
                FocusImageView.this.setVisibility(8);
            }
        }
        , 2000L);
    }
}
