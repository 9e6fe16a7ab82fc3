/*
 * Shows a rounded panel with a fixed title, a two-digit index and one of three tip messages. The
 * tips cycle every 3000 ms while the view is attached to a window. Attaching posts the shared
 * runnable once, each update schedules the next one, and detaching removes the pending task to end
 * the loop.
 */
package com.taobao.tixel.magicwand.business.export.report;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

class PublishTipView extends FrameLayout {
    /**
     * Resolved once, when the class is initialized, through the application context. That context
     * must therefore exist before the first PublishTipView is created.
     */
    private static final String[] TIP_MESSAGES = {
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg1),
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg2),
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg3),
    };

    private TextView tipText;
    private TextView indexText;
    /**
     * Starts at -1 so that the first update shows entry 0, labelled "01".
     */
    private int mIndex = -1;

    /**
     * One instance is kept so that removeTask on detach can find the same task that update posted.
     */
    private Runnable runnable = this::tick;

    public PublishTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initIndex() {
        indexText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color333333, 50);
        indexText.getPaint().setFakeBoldText(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen16Dp;
        params.topMargin = ThemeConstants.dimen28Dp;
        addView(indexText, params);
    }

    private void initTip() {
        tipText = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen80Dp;
        params.topMargin = ThemeConstants.dimen40Dp;
        addView(tipText, params);
    }

    private void tick() {
        update();
    }

    private void initTitle() {
        TextView titleText = ViewFactory.createSingleLineTextView(getContext(), Color.RED, 16);
        titleText.setText(R.string.publish_tip_title);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen16Dp;
        params.topMargin = ThemeConstants.dp12;
        addView(titleText, params);
    }

    private void initView() {
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color242323, ThemeConstants.dp8));

        initTitle();

        initIndex();

        initTip();
    }

    // Shows the next tip and schedules the following one.
    private void update() {
        // Wraps after the last entry. Index 2 steps to 3, which fails the length check and resets
        // to 0.
        mIndex++;
        if (mIndex >= TIP_MESSAGES.length) {
            mIndex = 0;
        }
        // Prefixes a literal "0", so the entries show "01", "02" and "03".
        indexText.setText("0" + (mIndex + 1));
        tipText.setText(TIP_MESSAGES[mIndex]);
        // Reschedules itself, which keeps the cycle going until onDetachedFromWindow removes the
        // task.
        ThreadUtils.postDelayed(2, runnable, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the cycle right away, so the first tip appears without waiting 3000 ms.
        ThreadUtils.post(2, runnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadUtils.removeTask(runnable);
    }
}
