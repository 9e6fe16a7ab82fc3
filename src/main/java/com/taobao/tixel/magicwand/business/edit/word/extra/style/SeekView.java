/*
 * Provides a labeled slider: a seek bar pinned to the bottom, with a caption at the top left and a
 * value text at the top right. Only user drags reach the listener, as a fraction from 0 to 1, so
 * progress set in code is never echoed back. Turning the view off disables the bar and dims both
 * labels to half-opaque white.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

class SeekView extends FrameLayout {

    /**
     * The listener receives progress divided by max, not the raw progress.
     */
    interface ISeekChangeListener {
        void onSeekChanged(float percent);
    }

    private TextView mTvLeft;
    private TextView mTvRight;
    private AppCompatSeekBar mSeekBar;
    /**
     * It is called without a null check on every user drag, so the constructor must receive a
     * non-null listener.
     */
    private ISeekChangeListener mListener;

    SeekView(Context context, ISeekChangeListener listener) {
        super(context);
        mListener = listener;
        initView();
    }

    private void initView() {
        initSeekBar();
        initLeftTextView();
        initRightTextView();
    }

    private void initSeekBar() {
        mSeekBar = new AppCompatSeekBar(getContext());
        mSeekBar.setMinimumHeight(UIConst.dp20);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp20);
        // Bottom gravity keeps the bar below the two labels, which sit at the frame's default top
        // position.
        layoutParams.gravity = Gravity.BOTTOM;
        addView(mSeekBar, layoutParams);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set through setSeekProgress arrives with fromUser false and is dropped,
                // so loading a stored value does not send an update.
                if (fromUser) {
                    // The 1.0f forces float division. For example, progress 37 with max 100 gives
                    // 0.37, whereas integer division would give 0 for every position except the
                    // end.
                    mListener.onSeekChanged(seekBar.getProgress() * 1.0f / mSeekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initLeftTextView() {
        mTvLeft = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UIConst.dp3;
        addView(mTvLeft, layoutParams);
    }

    private void initRightTextView() {
        mTvRight = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = UIConst.dp6;
        addView(mTvRight, layoutParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mSeekBar.setEnabled(enabled);
        if (enabled) {
            mTvLeft.setTextColor(Color.WHITE);
            mTvRight.setTextColor(Color.WHITE);
        } else {
            mTvLeft.setTextColor(UIConst.percent_50_white);
            mTvRight.setTextColor(UIConst.percent_50_white);
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    void setLeftText(int resId) {
        mTvLeft.setText(resId);
    }

    void setValueText(String text) {
        mTvRight.setText(text);
    }

    /**
     * The value is in seek bar units (0 to getMax()), not the 0 to 1 fraction the listener gets.
     */
    void setSeekProgress(int progress) {
        mSeekBar.setProgress(progress);
    }
}
