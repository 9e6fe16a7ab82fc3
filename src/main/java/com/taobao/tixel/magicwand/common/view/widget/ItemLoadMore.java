/*
 * Load-more footer: a 28dp icon centered in the frame that spins linearly once every 2 s while the
 * view is VISIBLE and attached. It starts INVISIBLE, keeping its space in the layout.
 * setVisibility(VISIBLE) starts the spin and any other value cancels it. Reattaching restarts the
 * spin from the current visibility instead of a remembered flag.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class ItemLoadMore extends FrameLayout {

    private ValueAnimator animator;
    private ImageView loadingIcon;

    public ItemLoadMore(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void startAnim(){
        // The null check covers the setVisibility call inside initView, which runs before initAnim
        // has created the animator.
        if(animator != null && !animator.isRunning()) animator.start();
    }

    private void stopAnim(){
        // Cancelling an animator that is not running has no effect, so no isRunning check is
        // needed.
        if(animator != null) animator.cancel();
    }

    private void initAnim(){
        animator = ObjectAnimator.ofFloat(loadingIcon,View.ROTATION,0,360);
        animator.setDuration(2000);
        // A linear interpolator keeps the speed constant, so consecutive turns join without
        // visibly slowing at 0 degrees.
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
    }

    private void initView(){
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.load_more);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        params.gravity = Gravity.CENTER;
        addView(loadingIcon,params);

        // This runs before initAnim, so the overridden setVisibility sees a null animator;
        // stopAnim's null check keeps that call from failing.
        setVisibility(INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            startAnim();
        }else{
            stopAnim();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes the spin only when the view is currently VISIBLE; a footer hidden
        // while detached stays still.
        if(getVisibility() == VISIBLE) startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }
}
