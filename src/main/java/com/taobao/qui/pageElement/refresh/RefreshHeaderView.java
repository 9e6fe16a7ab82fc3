/*
 * Indicator view used for both the header and the footer. An ImageView grows, fades in and turns
 * with the pull and spins while loading, and a ripple text view shows a result message when
 * loading ends. The result path crosses classes: a complete method stores the message,
 * RefreshCompleteHook calls showResultText, and that method swaps the image for the text and posts
 * ResumeRunnable after resultDelayMillis, which then resumes the hook. The height, duration and
 * drawable setters ignore non-positive or null input, so the defaults stay.
 */
package com.taobao.qui.pageElement.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeRippleTextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

class RefreshHeaderView extends RefreshIndicatorView {

    ImageView loadingImage;
    CeRippleTextView resultText;
    String resultMessage;
    Animation rotateAnimation;

    /**
     * setResultDuration replaces this only with positive values.
     */
    private long resultDelayMillis = 600; // the showing time of the result text
    private Runnable hideResultRunnable = new ResumeRunnable(this);
    private int headerHeight;
    private int resultHeight;

    public RefreshHeaderView(Context context, QNUIPullToRefreshView pullToRefreshView) {
        super(context, pullToRefreshView);
        this.headerHeight = ImageBridge.dp2px(context, 38);
        this.resultHeight = ImageBridge.dp2px(context, 38);
    }

    public void updatePosition(int pos, PtrIndicator ptrUIHandler) {
        // Progress is capped at 1, so image alpha runs from 0 to 255 and scale from 0 to 1. For
        // example, a bNz() of 0.5 gives alpha 127 and half size, while 1.4 gives full alpha and
        // full size.
        float progress = Math.min(1f, ptrUIHandler.bNz());
        loadingImage.setAlpha((int) (progress * 255f));
        loadingImage.setScaleX(progress);
        loadingImage.setScaleY(progress);
        // The bNo() value is divided by the pixels in one dp and turned 1.5 degrees backwards per
        // unit. For example, 90 on a screen where one dp is 3px gives 30, so the rotation is -45.
        float rotateDeg = ptrUIHandler.bNo() / ImageBridge.dp2px(getContext(), 1);
        loadingImage.setRotation(-rotateDeg * 1.5f);
        invalidate();
    }

    public void setResultTextSize(float px) {
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    void resetView() {
        // Clearing the message keeps an old result from showing after the next refresh.
        resultMessage = null;
        loadingImage.setVisibility(VISIBLE);
        resultText.setVisibility(GONE);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        loadingImage.clearAnimation();
    }

    @Override
    void startLoadingAnimation() {
        // Built once and then reused: a linear, endless 360-degree turn about the image centre,
        // taking 1000 ms per cycle.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(1000);
        }
        loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    boolean hasResultText() {
        return !TextUtils.isEmpty(resultMessage);
    }

    @Override
    boolean showResultText() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        loadingImage.clearAnimation();
        loadingImage.setVisibility(GONE);
        resultText.setVisibility(VISIBLE);
        resultText.startRipple();
        resultText.setText(resultMessage);

        // When the delay passes, ResumeRunnable resumes the completion hook, and only then can the
        // refresh finish.
        resultText.postDelayed(hideResultRunnable, resultDelayMillis);

        // Returning true tells RefreshCompleteHook not to resume at once, so the resume waits for
        // the posted runnable.
        return true;
    }

    public void showResultIfPresent() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        // The spin is cancelled in every case, but the image is swapped for the text only when a
        // message is set.
        if (hasResultText()) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(GONE);
            resultText.setVisibility(VISIBLE);
        }
    }

    public void setResultHeight(int px) {
        // Values not above 0, such as the -1 the parent passes for a missing attribute, leave the
        // layout height unchanged.
        if (px > 0) {
            ViewGroup.LayoutParams param = resultText.getLayoutParams();
            param.height = px;
            resultHeight = px;
            resultText.setLayoutParams(param);
        }
    }

    public void setResultBgColor(int color) {
        resultText.setRippleColor(color);
    }

    public void setResultTextColor(int color) {
        resultText.setTextColor(color);
    }

    public void setResultDuration(int mill) {
        if (mill > 0) {
            resultDelayMillis = mill;
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        if (drawable != null) {
            loadingImage.setImageDrawable(drawable);
        }
    }

    @Override
    void initView() {
        // Runs inside the superclass constructor, before this class's field initializers.
        // loadingImage and resultText must therefore stay without initializers, or these lookups
        // would be overwritten.
        View headerView = LayoutInflater.from(getContext()).inflate(QuiResources.layout.qui_refresh_header, null);
        addView(headerView);
        loadingImage = (ImageView) headerView.findViewById(QuiResources.id.image_refresh);
        resultText = (CeRippleTextView) headerView.findViewById(QuiResources.id.ripple_text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        loadingImage.clearAnimation();
        // With the pending runnable removed, no resume is sent for a view that has left the
        // window.
        resultText.removeCallbacks(hideResultRunnable);
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setRefreshHeight(int px) {
        if (px > 0) {
            ViewGroup.LayoutParams param = loadingImage.getLayoutParams();
            param.height = px;
            this.headerHeight = px;
            loadingImage.setLayoutParams(param);
        }
    }
}
