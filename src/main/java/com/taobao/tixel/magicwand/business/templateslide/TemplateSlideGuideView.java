/*
 * Full-screen overlay that teaches the swipe gesture by looping an upward slide of a hand image.
 * Touches are swallowed until mCount reaches 1, which happens after the first animation repeat or
 * the 1.5 s delayed call. The first touch-down after that hides the overlay, stops the animation
 * and records a preference flag so the slide view does not add the guide again.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.storage.PrefsHelper;

class TemplateSlideGuideView extends FrameLayout {
    private ValueAnimator mValueAnimator;
    View guideImage;
    /**
     * Dismissal counter shared with the animator listener; 0 blocks dismissal.
     */
    int mCount = 0;

    public TemplateSlideGuideView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void startAnimation() {
        // With one value the animator runs from 0 to that dimension.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ThemeConstants.dimen52Dp);
        mValueAnimator = valueAnimator;
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new TemplateSlideGuideUpdateListener(this));
        // One-second cycles restart from 0 without end, until a detach or a dismissal cancels
        // them.
        valueAnimator.setDuration(1000L);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addListener(new TemplateSlideGuideAnimatorListener(this));
        valueAnimator.start();
    }

    private void allowDismiss() {
        mCount++;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.template_slide_guide_layout, this, true);
        guideImage = findViewById(R.id.iv_guesture);
        startAnimation();
        // Unlocks dismissal after 1.5 s even if no repeat has been counted yet.
        postDelayed(() -> allowDismiss(), 1500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts an animator that a detach cancelled, but only while the guide is still visible,
        // so a dismissed guide stays still.
        if (mValueAnimator != null && !mValueAnimator.isStarted() && getVisibility() == VISIBLE) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mValueAnimator != null) {
            // Cancelled here so the infinite animator does not keep running after the view leaves
            // the window.
            mValueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mCount < 1) {
            // Returns true without dispatching, so children and views under the overlay get no
            // touches during the lock.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setVisibility(GONE);
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            // Persisting this key stops TemplateSlideView from adding the guide on later visits.
            PrefsHelper.putBoolean(MagicWandApplication.getContext(), "key_has_show_template_slide_new_guide", true);
        }
        // The dismissing touch is still dispatched normally after the overlay has been hidden.
        return super.dispatchTouchEvent(event);
    }
}
