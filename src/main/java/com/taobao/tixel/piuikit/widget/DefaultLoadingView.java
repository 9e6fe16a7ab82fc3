/*
 * Loading indicator that spins an icon above a loading label, centered in a frame. The rotation
 * animator is built in the constructor but starts only when setVisibility(VISIBLE) is called. The
 * attach and detach callbacks pause and resume it through mResumeOnAttach, so a spin cut off by
 * detaching continues when the view returns to a window. The setters change the icon, text and
 * text color at any time.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taobao.tixel.piuikit.UiResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class DefaultLoadingView extends FrameLayout {
    private ImageView mLoadingView;
    private ValueAnimator mAnimator;
    private TextView loadTextView;
    /**
     * True only between a detach that stopped a running spin and the next attach; setVisibility
     * with a non-VISIBLE value clears it so a hidden view does not restart when reattached.
     */
    private boolean mResumeOnAttach;

    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initAnim() {
        // One full turn every 1000ms, repeated until cancelled.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, ROTATION, 0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParam.gravity = Gravity.CENTER;
        addView(container, containerParam);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(UiResources.Drawables.ic_load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams videoTypeImgLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoTypeImgLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mLoadingView, videoTypeImgLayoutParam);

        loadTextView = new TextView(getContext());
        loadTextView.setText(UiResources.StringResources.loading);
        loadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        loadTextView.setTextColor(UiStyles.colorHex333333);
        loadTextView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParam.topMargin = UiStyles.dp24;
        container.addView(loadTextView, textViewLayoutParam);
    }

    private void startAnim() {
        // The isRunning check makes repeated VISIBLE calls leave a running spin alone.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void stopAnim() {
        if (mAnimator.isRunning()) {
            // cancel leaves the icon at its current angle rather than jumping to the end value.
            mAnimator.cancel();
        }
    }

    public void setLoadTextColor(@ColorInt int color) {
        loadTextView.setTextColor(color);
    }

    /**
     * The animator keeps rotating the same ImageView, so the new icon spins too.
     */
    public void setLoadingIcon(@DrawableRes int id) {
        mLoadingView.setImageResource(id);
    }

    public void setLoadingText(@StringRes int id) {
        loadTextView.setText(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isRunning must be read before stopAnim cancels, or the flag would always be false and
        // reattaching would never resume.
        mResumeOnAttach = mAnimator.isRunning();
        stopAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Only calls on this view start the animation. Visibility changes of a parent do not stop it;
     * detaching stops it and reattaching resumes it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            mResumeOnAttach = false;
            stopAnim();
        }
    }
}
