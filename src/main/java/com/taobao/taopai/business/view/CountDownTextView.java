package com.taobao.taopai.business.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that counts down whole seconds, showing each number while it grows to twice its size
 * and fades out over one second, then calls a listener. startAnimation shows the current value and
 * posts itself with the value one lower until that reaches zero.
 */
public class CountDownTextView extends AppCompatTextView {
    private int mCurValue;
    private AnimatorSet mAnimatorSet;

    public CountDownTextView(Context context) {
        super(context);
        initView();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public boolean isAnimating() {
        // True from the first number until the countdown reaches zero.
        return mCurValue > 0;
    }

    private void initAnimator() {
        ObjectAnimator txtSizeXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 2f);
        ObjectAnimator txtSizeYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 2f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.playTogether(txtSizeXAnimator, txtSizeYAnimator, alphaAnimator);
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        initAnimator();
    }

    public void startAnimation(int second, OnCountDownCompleteListener onCountDownCompleteListener) {
        // A count of zero or less completes at once. Example: 3 shows 3, 2 and 1 at one-second
        // steps and calls the listener about 3 s after the call.
        if (second <= 0) {
            if (onCountDownCompleteListener != null) {
                onCountDownCompleteListener.onCountDownComplete();
            }
            return;
        } 
        mCurValue = second;
        setText(String.valueOf(mCurValue));
        // Cancelling first restarts the scale and fade from their starting values for each number.
        mAnimatorSet.cancel();
        mAnimatorSet.start();
        postDelayed(() -> {
            mCurValue--;
            startAnimation(mCurValue, onCountDownCompleteListener);
        }, 1000);
    }

    public interface OnCountDownCompleteListener {
        void onCountDownComplete();
    }
}
