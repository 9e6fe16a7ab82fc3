/*
 * Builds a header bar with a centred white title and a close button on the left, and forwards
 * close clicks to the IViewCallback given at construction. initView adds both children once, so
 * setLeftBackButton and setTitle only modify existing views and can be called any time after the
 * constructor.
 */
package com.taobao.taopai.business.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class MusicTitleView extends FrameLayout {

    public interface IViewCallback {

        void onCloseBtnClick();
    }

    private TextView mTitleView;
    private ImageView mBackButton;

    /**
     * The click listener captures the callback and calls it without a null check, so passing null
     * leads to a NullPointerException on the first click.
     */
    public MusicTitleView(@NonNull Context context, IViewCallback callback) {
        super(context);
        initView(callback);
    }

    private void addCloseButton(IViewCallback callback) {
        mBackButton = new ImageView(getContext());
        mBackButton.setImageResource(R.drawable.tp_close);
        LayoutParams paintParams = new LayoutParams(ScreenUtils.dpToPx(getContext(), 26), ScreenUtils.dpToPx(getContext(), 26));
        paintParams.gravity = Gravity.LEFT;
        paintParams.leftMargin = ScreenUtils.dpToPx(getContext(), 20);
        addView(mBackButton, paintParams);
        mBackButton.setOnClickListener(view -> callback.onCloseBtnClick());
    }

    private void addTitleView() {
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(18f);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setText(getResources().getString(R.string.taopai_music_lib));
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mTitleView, textViewParams);
    }

    private void initView(IViewCallback callback) {
        setPadding(0, ScreenUtils.dpToPx(getContext(), 20f), 0, ScreenUtils.dpToPx(getContext(), 12f));
        // The title is added before the close button, so in the FrameLayout the button is drawn
        // above the title wherever they overlap.
        addTitleView();
        addCloseButton(callback);
    }

    /**
     * Swaps the close icon and shrinks the button from 26dp to 22dp, keeping the same left gravity
     * and 20dp margin.
     */
    public void setLeftBackButton(int drawableId) {
        LayoutParams paintParams = new LayoutParams(ScreenUtils.dpToPx(getContext(), 22), ScreenUtils.dpToPx(getContext(), 22));
        paintParams.gravity = Gravity.LEFT;
        paintParams.leftMargin = ScreenUtils.dpToPx(getContext(), 20);
        mBackButton.setImageResource(drawableId);
        mBackButton.setLayoutParams(paintParams);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
