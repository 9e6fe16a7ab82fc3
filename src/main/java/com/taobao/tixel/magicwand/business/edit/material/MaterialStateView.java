/*
 * A small padded round frame that spins a white loading icon while it is visible. setVisibility
 * starts or stops the spin. Detaching from a window stops a running spin and remembers it, so
 * attaching again while visible resumes it. The round background is applied after layout, once a
 * width is known.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class MaterialStateView extends FrameLayout {
    private ImageView imageView;
    private ValueAnimator rotateAnimator;
    /**
     * True only between a detach that stopped a running spin and the next attach.
     */
    private boolean resumeRotationOnAttach;

    public MaterialStateView(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initImageView() {
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.load_more);
        imageView.setColorFilter(Color.WHITE);
        LayoutParams imageViewLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewLp.gravity = Gravity.CENTER;
        addView(imageView, imageViewLp);
    }

    private void applyRoundBackground() {
        // The radius is half the measured width, so a 40 px wide square view gets 20 px corners
        // and becomes a circle; with no width yet, no background is set.
        if(getMeasuredWidth() > 0){
            Drawable backDrawable = DrawableUtils.createSolidRoundRect(ThemeConstants.color161921, getMeasuredWidth() / 2);
            setBackground(backDrawable);
        }
    }

    private void initAnim() {
        // Turns the icon a full 360 degrees each second at a steady rate, repeating until
        // cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        setPadding(ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp);
        initImageView();
        // Posted so it runs after layout, when the measured width is known; at construction the
        // width is still 0.
        post(() -> applyRoundBackground());
    }

    public void startRotation() {
        // The isRunning check keeps a second start from restarting the spin at 0 degrees.
        if(rotateAnimator != null && !rotateAnimator.isRunning()){
            rotateAnimator.start();
        }
    }

    public void stopRotation() {
        if(rotateAnimator != null){
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if the view is still visible, so a view hidden while detached stays still.
        if(resumeRotationOnAttach && getVisibility() == VISIBLE){
            startRotation();
        }
        resumeRotationOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopRotation, since cancelling makes isRunning false.
        resumeRotationOnAttach = rotateAnimator != null && rotateAnimator.isRunning();
        stopRotation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            startRotation();
        }else{
            stopRotation();
        }
    }
}
