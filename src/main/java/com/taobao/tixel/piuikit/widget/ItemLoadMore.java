/*
 * Shows a 28dp icon centred in the frame and spins it without end whenever the view is visible.
 * Visibility drives the animation. The setVisibility override starts or cancels the rotation,
 * attaching to a window resumes it, and detaching cancels it, so callers only need to toggle
 * visibility. initView must run before initAnim because the animator targets the icon it creates.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;

/**
 * call set visibility to control show.
 */
public class ItemLoadMore extends FrameLayout {

    private ImageView loadIcon;

    private ValueAnimator rotateAnimator;

    public ItemLoadMore(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void startAnim() {
        // The isRunning check stops repeated VISIBLE calls from restarting the rotation from 0°.
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    private void stopAnim() {
        // The null check is needed because initView calls setVisibility(INVISIBLE) before initAnim
        // has created the animator.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    private void initAnim() {
        // One full turn every 2000 ms at constant speed, repeating until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(loadIcon, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        loadIcon = new ImageView(getContext());
        loadIcon.setImageResource(UiResources.Drawables.ic_load_more);
        loadIcon.setColorFilter(com.taobao.tixel.pifoundation.ui.ConfigRegistry.instance.getConfig().getIconColor());

        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadIcon, layoutParams);

        // The view starts hidden. This goes through the override above, so stopAnim runs while the
        // animator is still null.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the spin on reattach, because onDetachedFromWindow cancelled it.
        if (getVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

}
