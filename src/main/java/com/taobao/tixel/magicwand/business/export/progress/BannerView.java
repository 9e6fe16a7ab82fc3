/*
 * A rounded dark card shown during export that cycles through three tips. Each tip shows a
 * two-digit number beside its text. One self-rescheduling runnable drives the rotation: it is
 * posted once when the view is built, reposts itself every 3000 ms, and is removed when the view
 * leaves the window.
 */
package com.taobao.tixel.magicwand.business.export.progress;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.tixel.util.ui.DrawableBgUtil;

/**
 * 导出过程中轮播展示的提示
 */
class BannerView extends FrameLayout {

    /**
     * The strings are resolved once, when the class loads, from the application context, and are
     * then shared by every instance.
     */
    private static final String[] MSG_LIST = new String[]{
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg1),
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg2),
            MagicWandApplication.getContext().getString(R.string.publish_tip_msg3)
    };

    private TextView tvNumber;
    private TextView tvMsg;

    /**
     * Starting at -1 makes the first update show index 0, labelled "01".
     */
    private int mIndex = -1;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_242323, UIConst.dp8));
        initTitle();
        initNumberView();
        initMsgView();
        // The first update is posted right away, so a tip appears without waiting a full interval.
        ThreadManager.post(2, runnable);
    }

    private void initTitle() {
        TextView title = ViewFactory.createSingleLineTextView(getContext(), Color.RED, 16);
        title.setText(R.string.publish_tip_title);
        // -2 is WRAP_CONTENT for both width and height.
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.leftMargin = UIConst.dp16;
        lp.topMargin = UIConst.dp12;
        addView(title, lp);
    }

    private void initNumberView() {
        tvNumber = ViewFactory
                .createSingleLineTextView(getContext(), UIConst.color_333333, 50);
        tvNumber.getPaint().setFakeBoldText(true);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.leftMargin = UIConst.dp16;
        lp.topMargin = UIConst.dp28;
        addView(tvNumber, lp);
    }

    private void initMsgView() {
        tvMsg = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.leftMargin = UIConst.dp80;
        lp.topMargin = UIConst.dp40;
        addView(tvMsg, lp);
    }

    /**
     * Removing the runnable ends the loop; without it the callback would keep reposting and keep a
     * reference to this view after it is gone.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadManager.removeRunnable(runnable);
    }

    private Runnable runnable = () -> update();

    /**
     * Example with three tips: an index of 2 becomes 3, which wraps to 0, so the view shows "01"
     * and the first tip. The fixed "0" prefix yields "01" to "03".
     */
    private void update() {
        //更新序号
        mIndex++;
        if (mIndex >= MSG_LIST.length) {
            mIndex = 0;
        }
        tvNumber.setText("0" + String.valueOf(mIndex + 1));
        tvMsg.setText(MSG_LIST[mIndex]);
        // Rescheduling here keeps the rotation going every 3000 ms until onDetachedFromWindow
        // removes it.
        ThreadManager.postDelayed(2, runnable, 3000);
    }
}
