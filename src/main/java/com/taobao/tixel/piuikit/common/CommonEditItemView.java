/*
 * Builds a selectable text tile: a centred white label on a rounded dark background, with a
 * rounded blue outline over it that shows only while the tile is selected.
 */
package com.taobao.tixel.piuikit.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CommonEditItemView extends FrameLayout {

    private TextView mTextView;
    private View strokeView;

    public CommonEditItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initTextView(){
        mTextView = UiViewFactory.impl.createTextView(getContext(), Color.WHITE, 14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex2D2D2D, UiStyles.dp5));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mTextView, params);
    }

    private void initStrokeView(){
        strokeView = new View(getContext());
        strokeView.setBackground(DrawableFactory.getStrokeRectBg(UiStyles.dp5, UiStyles.dimen1dp, UiStyles.colorHex3D7EFF));
        strokeView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(strokeView, params);
    }

    private void initView(){
        // The text view is added before the stroke view, so the outline, which fills the same
        // bounds, draws on top of the label and its background.
        initTextView();
        initStrokeView();
    }

    /**
     * Selecting the tile turns the label blue and shows the outline. Deselecting it restores white
     * text and hides the outline with GONE, so the hidden outline takes no layout space.
     */
    public void setItemSelected(boolean isSelected){
        mTextView.setTextColor(isSelected ? UiStyles.colorHex3D7EFF : Color.WHITE);
        strokeView.setVisibility(isSelected ? VISIBLE : GONE);
    }

    public void setText(String text){
        mTextView.setText(text);
    }
}
