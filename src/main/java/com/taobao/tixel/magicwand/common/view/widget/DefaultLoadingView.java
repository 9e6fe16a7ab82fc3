/*
 * Centered loading indicator: a spinning icon above a hint text, driven by one ObjectAnimator that
 * turns the icon 0→360 degrees every second and repeats forever. setVisibility and window
 * attach/detach start and cancel the spin, and mResumeOnAttach carries the running state across a
 * detach. setLoadingIcon and setLoadingText swap resources without touching the animation.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class DefaultLoadingView extends FrameLayout {

    private ImageView mLoadingView;
    private TextView hintView;

    private ValueAnimator mAnimator;

    /**
     * True only between a detach that cancelled a running spin and the next attach. A non-VISIBLE
     * setVisibility clears it, so a hidden view does not start spinning when it is reattached.
     */
    private boolean mResumeOnAttach;

    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        initView();
        // This must run after initView, because the animator targets mLoadingView, which initView
        // creates.
        initAnim();
    }

    private void initAnim(){
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve applies,
        // and each turn speeds up and then slows down. A repeat count of -1 is
        // ValueAnimator.INFINITE.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView,View.ROTATION,0,360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(-1);
    }

    private void initView(){

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(R.drawable.load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mLoadingView, loadingParams);

        hintView = new TextView(getContext());
        hintView.setText(R.string.loading);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        hintView.setTextColor(ThemeConstants.color33000000);
        hintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dp24;
        container.addView(hintView,params);
    }

    private void startAnim(){
        // The guard stops a repeated VISIBLE call from restarting the spin from 0 degrees.
        if(!mAnimator.isRunning()) mAnimator.start();
    }

    private void stopAnim(){
        // Cancelling leaves the icon at whatever angle it had reached.
        if(mAnimator.isRunning()) mAnimator.cancel();
    }

    public void setLoadingIcon(int res){
        mLoadingView.setImageResource(res);
    }

    public void setLoadingText(int res){
        hintView.setText(res);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mResumeOnAttach){
            // Cleared before starting, so a second attach without a new detach does nothing.
            mResumeOnAttach = false;
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This must be read before stopAnim; afterwards isRunning would always be false and the
        // spin would never resume.
        mResumeOnAttach = mAnimator.isRunning();
        stopAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Only this override starts the spin (reattaching resumes a spin that detaching cancelled);
     * the constructor does not. VISIBLE starts it, and INVISIBLE or GONE cancel it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            startAnim();
        }else{
            mResumeOnAttach = false;
            stopAnim();
        }
    }
}
