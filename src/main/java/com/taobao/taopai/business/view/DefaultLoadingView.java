package com.taobao.taopai.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

/**
 * Loading view built in code: a spinner image rotates once per second, endlessly, above a white
 * loading-music caption, both centred in the layout. The rotation follows visibility and
 * attachment: becoming visible starts it, and any other visibility stops it. A detach stops it but
 * remembers whether it was running, so the next attach can resume it.
 */
public class DefaultLoadingView extends RelativeLayout {

    private ImageView mLoadingView;
    private ValueAnimator mAnimator;

    /**
     * Set on detach when the rotation was running, and consumed on the next attach.
     */
    private boolean mResumeOnAttach;

    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        // initView must run first, because the animator targets mLoadingView, which initView
        // creates.
        initView();
        initAnim();
    }

    private void initAnim() {
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, View.ROTATION, 0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);

    }

    private void initView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, containerLayoutParams);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(R.drawable.load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(),35), ScreenUtils.dpToPx(getContext(),35));
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mLoadingView, imageLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.taopai_loading_music));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),12);
        container.addView(textView, textLayoutParams);
    }

    private void startAnim() {
        // The isRunning checks keep repeated calls from restarting the rotation from zero or
        // cancelling twice.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void stopAnim() {
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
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
        // The flag must be read before stopAnim, which would make isRunning false.
        mResumeOnAttach = mAnimator.isRunning();
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE){
            startAnim();
        }else {
            // INVISIBLE and GONE both stop the rotation and clear the flag, so a hidden view does
            // not spin again on a later attach.
            mResumeOnAttach = false;
            stopAnim();
        }

    }
}
