/*
 * Lays out a seek bar along the bottom with a left caption and a right value label above it,
 * reporting user drags as a fraction of the maximum through a SeekListener. When a touch reaches
 * the bar, it finds the nearest ScrollView ancestor, caches it, and asks it not to intercept, so
 * vertical scrolling does not steal the gesture. setEnabled enables or disables the bar and dims
 * both labels.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

class SliderView extends FrameLayout {

    /**
     * Package-visible so SeekChangeListener can read its maximum.
     */
    AppCompatSeekBar seekBar;

    private TextView leftLabel;

    private TextView rightLabel;

    /**
     * Nearest ScrollView ancestor, found on the first touch and reused afterwards.
     */
    private ViewParent scrollParent;

    SeekListener listener;

    SliderView(@NonNull Context context, @NonNull SeekListener seekListener) {
        super(context);
        listener = seekListener;
        initView();
    }

    private void initSeekBar() {
        seekBar = new AppCompatSeekBar(getContext());
        seekBar.setThumb(ContextCompat.getDrawable(getContext(), AppResources.DrawableRes2.app_seek_bar_thumb_white));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(UiStyles.colorHex99FFFFFF));
        // The filled portion uses the configured theme color; the unfilled track uses
        // UiStyles.colorHex99FFFFFF.
        seekBar.setProgressTintList(ColorStateList.valueOf(ConfigRegistry.instance.getConfig().getThemeColor()));
        seekBar.setMinimumHeight(UiStyles.dp20);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp20);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(seekBar, layoutParams);
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
    }

    private void initLeftLabel() {
        leftLabel = UiViewFactory.instance.createSingleLineTextView(getContext(), 0xFFFFFFFF, 14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiStyles.dimen3dp;
        addView(leftLabel, layoutParams);
    }

    private void initRightLabel() {
        rightLabel = UiViewFactory.instance.createSingleLineTextView(getContext(), 0xFFFFFFFF, 14);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = UiStyles.dimen6dp;
        addView(rightLabel, layoutParams);
    }

    private void initTouchListener() {
        seekBar.setOnTouchListener((v, event) -> onSeekTouch(v, event));
    }

    private boolean onSeekTouch(View v, MotionEvent event) {
        ViewParent scrollView = getParentScrollView();
        // Returning false leaves the event unconsumed so the seek bar still handles it after the
        // parent is told not to intercept.
        scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private ViewParent getParentScrollView() {
        ViewParent scrollView = this.scrollParent;
        if (null != scrollView) {
            return scrollView;
        }
        // The walk depends on a ScrollView ancestor: since the cache is null here, it starts at
        // this view's parent and climbs one level per step until it reaches one.
        for (scrollView = scrollParent; !(scrollView instanceof ScrollView);
             scrollView = (null == scrollView ? this.getParent() : scrollView.getParent())) {
        }
        this.scrollParent = scrollView;
        return scrollView;
    }

    private void initView() {
        initSeekBar();
        initLeftLabel();
        initRightLabel();
        // Must follow initSeekBar, which creates the bar it attaches to.
        initTouchListener();
    }

    void setLeftLabel(int labelResId) {
        leftLabel.setText(labelResId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the seek bar's enabled state changes; the labels just switch between white and
        // UiStyles.colorHex7FFFFFFF.
        seekBar.setEnabled(enabled);
        if(enabled){
            leftLabel.setTextColor(Color.WHITE);
            rightLabel.setTextColor(Color.WHITE);
        }else{
            leftLabel.setTextColor(UiStyles.colorHex7FFFFFFF);
            rightLabel.setTextColor(UiStyles.colorHex7FFFFFFF);
        }
    }

    void setSeekProgress(int progress) {
        // The listener is not notified, since the change is not from the user.
        seekBar.setProgress(progress);
    }

    void setRightLabel(String progress) {
        rightLabel.setText(progress);
    }

    interface SeekListener {

        void onSeekChanged(float ratio);
    }
}
