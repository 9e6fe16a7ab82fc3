/*
 * Status bar with a summary label on the left and a finish button on the right. updateData formats
 * the item count and total time into the label. Both updateData and checkState ask the callback's
 * checkDone whether to enable the button. While the button is enabled it is red and tapping it
 * reaches onNextButtonClick.
 */
package com.taobao.tixel.magicwand.business.select.base.selectstatus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class SelectStatusView extends FrameLayout {

    private TextView mShowSelectTimeTv;
    private TextView mNextButton;
    /**
     * This is used with no null check on click and on every update, so it must be non-null.
     */
    private SelectStatusViewCallback mCallback;


    public SelectStatusView(Context context, SelectStatusViewCallback callback) {
        super(context);
        mCallback = callback;
        addSelectShowTime();
        addNextButton();
    }

    private void addNextButton() {
        mNextButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        mNextButton.setText(getResources().getString(R.string.select_finish));
        mNextButton.setGravity(Gravity.CENTER);
        // The button starts grey and disabled, the same state setNextButton gives when checkDone
        // is false.
        mNextButton.setBackgroundDrawable(DrawableBgUtil.getFullRectBg(UIConst.color_7A7F95, UIConst.dp4));
        LayoutParams lp = new LayoutParams(UIConst.dp84, UIConst.dp32);
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = lp.topMargin = UIConst.dp12;
        addView(mNextButton, lp);
        mNextButton.setOnClickListener((v) -> mCallback.onNextButtonClick());
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again.
        mNextButton.setClickable(false);
    }

    private void addSelectShowTime() {
        mShowSelectTimeTv = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        mShowSelectTimeTv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        lp.leftMargin = lp.topMargin = UIConst.dp12;
        addView(mShowSelectTimeTv, lp);
        mShowSelectTimeTv.setClickable(false);
    }

    void updateData(int size, int time) {

        String timeString = TimeFormatUtils.getFormatTimeToSecond(time);
        // The localized pattern takes the item count, and the formatted time is added after a
        // space.
        String numString = String.format(getResources().getString(R.string.select_segment), size);
        String resultTime = numString + " " + timeString;
        mShowSelectTimeTv.setText(resultTime);
        // The button state is re-evaluated on every data update, so it follows the caller's done
        // rule.
        setNextButton(mCallback.checkDone());
    }

    void checkState() {
        setNextButton(mCallback.checkDone());
    }

    /**
     * true gives a red, pressable rounded background and enables taps. false gives a flat grey
     * background and ignores taps.
     */
    private void setNextButton(boolean checkDone) {
        int color = checkDone ? UIConst.color_FB393F : UIConst.color_7A7F95;
        Drawable drawable = checkDone ?
                DrawableBgUtil.getClickableRoundRectDrawable(UIConst.dp4, color)
                : DrawableBgUtil.getFullRectBg(color, UIConst.dp4);
        mNextButton.setBackgroundDrawable(drawable);
        mNextButton.setClickable(checkDone);
    }

}
