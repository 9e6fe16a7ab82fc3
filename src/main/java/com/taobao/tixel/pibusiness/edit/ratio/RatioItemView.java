/*
 * Builds one tile of the ratio picker in code: a dark rounded background holding a vertically
 * stacked 25dp icon box above a 14dp white title, both centred. bind fills in the icon and title
 * and shows the base view's border only for the selected option. The init methods must run in
 * constructor order, because each attaches its view to one created by an earlier step.
 */
package com.taobao.tixel.pibusiness.edit.ratio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

class RatioItemView extends BaseItemView {
    /**
     * Side of the square icon box in pixels, read once from UiStyles when the class loads.
     */
    private static final int ITEM_SIZE = UiStyles.dimen25dp;
    private LinearLayout contentLayout;
    private FrameLayout iconContainer;
    private TextView titleText;
    private ImageView iconView;

    RatioItemView(@NonNull Context context) {
        super(context);
        setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex303030, UiStyles.dp8));
        // contentLayout must exist before the icon box is added to it, and iconContainer before
        // the icon; the title is added last so it sits below the icon in the vertical column.
        initContentLayout();
        initIconContainer();
        initIcon();
        initTitle();
    }

    void bind(String text, int resId, boolean selected) {
        titleText.setText(text);
        iconView.setImageResource(resId);
        // GONE rather than INVISIBLE, so an unselected tile's border takes no layout space.
        getBorderView().setVisibility(selected ? VISIBLE : GONE);
    }

    private void initIcon() {
        iconView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = UiStyles.dimen3dp;
        iconContainer.addView(iconView, lp);
    }

    private void initContentLayout() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The column only wraps its content height, so this gravity centres it vertically in the
        // tile.
        contentLp.gravity = Gravity.CENTER;
        addView(contentLayout, contentLp);
    }

    private void initIconContainer() {
        iconContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ITEM_SIZE, ITEM_SIZE);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves a 6dp gap between the icon box and the title below it.
        lp.bottomMargin = UiStyles.dimen6dp;
        contentLayout.addView(iconContainer, lp);
    }

    private void initTitle() {
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);

        // A fixed 20dp height keeps every title row the same height whatever the text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiStyles.dp20);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleText, lp);
    }

    interface OnRatioSelectListener {
        /**
         * Receives the option's integer value, read by RatioAdapter from OptionItem.mValue.
         */
        void onRatioSelected(int ratio);
    }
}
