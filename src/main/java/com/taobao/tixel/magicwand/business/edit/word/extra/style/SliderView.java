/*
 * Builds a labeled slider row in a FrameLayout, with a title at top left, a value text at top
 * right and a seek bar along the bottom. Seek bar changes go to a SeekBarListener built with this
 * view. The owner sets the text with setTitle and setValueText and the position with
 * setSeekProgress. A touch listener keeps the nearest ancestor ScrollView from intercepting
 * touches, so a drag on the bar is not taken over by scrolling.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

class SliderView extends FrameLayout {

    interface Listener {
        void onSeekChanged(float value);
    }

    Listener listener;

    AppCompatSeekBar seekBar;

    private TextView valueView;

    private TextView titleView;

    /**
     * Caches the result of getParentScrollView, so the parent chain is searched only on the first
     * touch.
     */
    private ViewParent parentScrollView;


    SliderView(@NonNull Context context, @NonNull Listener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initSeekBar() {
        seekBar = new AppCompatSeekBar(getContext());
        seekBar.setMinimumHeight(ThemeConstants.dp20);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp20);
        params.gravity = Gravity.BOTTOM;
        addView(seekBar, params);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    private void initTitle() {
        titleView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen3Dp;
        addView(titleView, params);
    }

    private void initValue() {
        valueView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = ThemeConstants.dimen6Dp;
        addView(valueView, params);
    }

    private void initTouchListener() {
        // 拖动seekBar时，通知parent ScrollView不要拦截touch事件
        seekBar.setOnTouchListener((v, event) -> onSeekBarTouch(v, event));
    }

    /**
     * Returning false leaves the event unconsumed, so the seek bar still handles it. The request
     * is repeated on every event because a ViewGroup clears the disallow flag when a new gesture
     * starts.
     */
    private boolean onSeekBarTouch(View v, MotionEvent event) {
        getParentScrollView().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Walks up from getParent() one level per pass until it reaches a ScrollView. For example,
     * SliderView → LinearLayout → ScrollView takes two passes. The view must sit under a
     * ScrollView by the time it is first touched.
     */
    private ViewParent getParentScrollView() {
        if (parentScrollView != null) return parentScrollView;
        do {
            parentScrollView = parentScrollView instanceof ScrollView
                ? parentScrollView
                : parentScrollView == null ? getParent() : parentScrollView.getParent();
        } while (!(parentScrollView instanceof ScrollView));
        return parentScrollView;
    }

    private void initView() {
        initSeekBar();
        initTitle();
        initValue();
        // Must come after initSeekBar, because it attaches the listener to seekBar.
        initTouchListener();
    }

    void setTitle(int title) {
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        // Text is dimmed to ThemeConstants.color7FFFFFFF when disabled and returns to white when
        // enabled.
        titleView.setTextColor(enabled ? Color.WHITE : ThemeConstants.color7FFFFFFF);
        valueView.setTextColor(enabled ? Color.WHITE : ThemeConstants.color7FFFFFFF);
    }

    void setSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }

    void setValueText(String text) {
        this.valueView.setText(text);
    }
}
