/*
 * A text tile for the edit page: a centred text view on a rounded dark background, with a red
 * outlined border view stacked on top. setItemSelected shows the selected look with red text and a
 * visible border, or white text with the border gone. The border is added after the text so it
 * draws above it.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

/**
 * 编辑页文字item
 */
public class CommonEditItemView extends FrameLayout {

    private TextView mTextView;
    private View borderView;

    public CommonEditItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initTextView() {
        // -1 is the ARGB int for opaque white, the same colour setItemSelected restores for the
        // unselected state.
        mTextView = ViewFactory.createTextView(getContext(), -1, 14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color2D2D2D, ThemeConstants.dp5));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mTextView, params);
    }

    /**
     * A new View is visible by default, so the red border shows until setItemSelected(false) is
     * called.
     */
    private void initBorderView() {
        borderView = new View(getContext());
        borderView.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dp5, ThemeConstants.dimen1Dp, ThemeConstants.colorFB393F));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(borderView, params);
    }

    private void initView() {
        initTextView();
        initBorderView();
    }

    public void setItemSelected(boolean selected) {
        // -1 is opaque white in ARGB.
        mTextView.setTextColor(selected ? ThemeConstants.colorFB393F : -1);
        borderView.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setText(String title) {
        mTextView.setText(title);
    }
}
