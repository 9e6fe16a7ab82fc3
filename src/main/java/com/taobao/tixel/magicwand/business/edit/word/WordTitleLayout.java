/*
 * Builds the tab row of the text-editing overlay: four titles (keyboard, font, word style, word
 * effect) in a left-aligned row, and a confirm icon at the end. Clicking a title first tells the
 * callback its index, then recolors the row so the selected title is white and the rest 30% white.
 * Initial colors come from the callback's getCurrentPos during construction, with unselected
 * titles at 70% white until the first updateSelected. The confirm icon reports onCompleteClick.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

class WordTitleLayout extends FrameLayout {
    private static final int[] TITLE_RES_ARRAY = {
            R.string.keyboard,
            R.string.font,
            R.string.word_style,
            R.string.word_effect
    };

    private final IWordTitleLayoutCallBack mCallBack;
    /**
     * Indexes match TITLE_RES_ARRAY and are the positions passed to the callback.
     */
    private final TextView[] mTitleArray = new TextView[TITLE_RES_ARRAY.length];

    WordTitleLayout(Context context, IWordTitleLayoutCallBack callBack) {
        super(context);
        mCallBack = callBack;

        initView();
    }

    void updateSelected(int pos) {
        // A position outside 0 to 3 dims every title.
        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            mTitleArray[i].setTextColor(i == pos ? Color.WHITE : UIConst.percent_30_white);
        }
    }

    private void initView() {
        initTitleView();
        initConfirmButton();
    }

    private void initTitleView() {
        final LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(titleContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            mTitleArray[i] = createTitleText(TITLE_RES_ARRAY[i]);
            LinearLayout.LayoutParams titleLlp = createTitleLayoutLp(i);
            titleContainer.addView(mTitleArray[i], titleLlp);

            // The callback is queried while this view is being constructed, so it must already
            // return a valid position.
            mTitleArray[i].setTextColor(i == mCallBack.getCurrentPos() ? Color.WHITE : UIConst.percent_70_white);
            // Copied to a final local so each listener captures its own index.
            final int pos = i;
            mTitleArray[i].setOnClickListener(v -> {
                mCallBack.onTitleClick(pos);
                updateSelected(pos);
            });
        }
    }

    private void initConfirmButton() {
        ImageView mConfirmButton = new ImageView(getContext());
        mConfirmButton.setImageResource(R.drawable.icon_complete);
        mConfirmButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams flp = new LayoutParams(UIConst.dp60, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 60dp-wide tap target at the end, centered vertically.
        flp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(mConfirmButton, flp);

        mConfirmButton.setOnClickListener(v -> {
            mCallBack.onCompleteClick();
        });
    }

    private TextView createTitleText(int resId) {
        TextView titleTv = new TextView(getContext());
        titleTv.setText(resId);
        titleTv.setTextColor(UIConst.percent_30_white);
        titleTv.setTextSize(16);

        return titleTv;
    }

    private LinearLayout.LayoutParams createTitleLayoutLp(int index) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        // The first title gets a 12dp left margin and each later one 24dp.
        int leftMargin = index == 0 ? UIConst.dp12 : UIConst.dp24;
        llp.leftMargin = leftMargin;

        return llp;
    }

    interface IWordTitleLayoutCallBack {
        int getCurrentPos();

        void onTitleClick(int pos);

        void onCompleteClick();
    }
}
