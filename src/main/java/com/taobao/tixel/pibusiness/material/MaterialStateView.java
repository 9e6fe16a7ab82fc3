/*
 * Round loading badge whose icon spins while the view is visible and attached. The constructor
 * builds the white icon, then an endless rotation on it. Visibility changes start or stop the
 * rotation. Detaching remembers whether the rotation was running, so reattaching while visible
 * resumes it.
 */
package com.taobao.tixel.pibusiness.material;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * 素材加载中的状态视图，显示旋转的加载图标
 */
public class MaterialStateView extends FrameLayout {

    private ImageView loadingIcon;
    private ValueAnimator rotateAnimator;
    /**
     * True only between a detach that stopped a running rotation and the next attach.
     */
    private boolean resumeAnimationOnAttach;

    public MaterialStateView(@NonNull Context context) {
        super(context);
        // initView must run first because initAnim animates the icon that initView creates. In the
        // other order the animator would get a null target.
        initView();
        initAnim();
    }


    private void initIcon() {
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(AppResources.DrawableRes.ic_load_more);
        loadingIcon.setColorFilter(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(loadingIcon, lp);
    }

    private void updateBackground() {
        // Runs from a post in initView, so it normally follows a layout pass. A radius of half the
        // width rounds the ends: 40 px wide gives radius 20. If the width is still 0, no
        // background is set.
        if (getMeasuredWidth() > 0) {
            setBackground(DrawableFactory.createSolidRoundedGradient(
                    UiStyles.colorHex161921, getMeasuredWidth() / 2));
        }
    }

    private void initAnim() {
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, View.ROTATION, 0, 360);
        // Turning 0 to 360 degrees in 1000 ms with linear timing gives one steady turn per second,
        // repeated without end.
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        setPadding(UiStyles.dimen3dp, UiStyles.dimen3dp, UiStyles.dimen3dp, UiStyles.dimen3dp);
        initIcon();
        post(this::updateBackground);
    }

    public void startAnimation() {
        // Skipping an animator that is already running keeps repeated calls from restarting the
        // rotation at 0.
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    public void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeAnimationOnAttach && getVisibility() == View.VISIBLE) {
            startAnimation();
        }
        // Cleared after use, so a later attach does not act on a stale value.
        resumeAnimationOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before stopping, because cancel leaves the animator no longer running.
        resumeAnimationOnAttach = rotateAnimator != null && rotateAnimator.isRunning();
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
