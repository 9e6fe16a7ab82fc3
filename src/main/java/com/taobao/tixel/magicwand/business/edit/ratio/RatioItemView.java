/*
 * Builds a rounded tile for one ratio option entirely in code: a hidden selection border fills the
 * tile, and a vertically centred column holds a square icon box above a one-line title. The
 * constructor creates the children in a fixed order, and bind later fills in the title, icon and
 * border visibility.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

class RatioItemView extends FrameLayout {
    /**
     * Receives the integer value of the option the user picked.
     */
    interface SelectListener {
        void onSelect(int value);
    }

    private static final int iconSize = ThemeConstants.dimen25Dp;
    private FrameLayout iconContainer;
    private TextView titleView;
    private ImageView iconView;
    private View selectionBorder;
    private LinearLayout contentLayout;

    RatioItemView(@NonNull Context context) {
        super(context);
        // Rounded-rectangle background with a dp8 corner radius, drawn under every child.
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1AFFFFFF, ThemeConstants.dp8));
        // Order matters: initContent must run before initIconContainer and initTitle, which add to
        // contentLayout, and initIconContainer before initIcon, which adds to iconContainer, or
        // they hit null fields. The border is added first, so it draws beneath the content.
        initBorder();
        initContent();
        initIconContainer();
        initIcon();
        initTitle();
    }

    private void initIcon() {
        iconView = new ImageView(getContext());
        // The icon fills its iconSize-square box and is shifted down by a top margin.
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconLp.topMargin = ThemeConstants.dimen3Dp;
        iconContainer.addView(iconView, iconLp);
    }

    private void initBorder() {
        selectionBorder = new View(getContext());
        selectionBorder.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dp8, ThemeConstants.dp2, ThemeConstants.color008FFF));
        // Hidden until bind marks the item selected.
        selectionBorder.setVisibility(View.GONE);
        LayoutParams lpIcon = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(selectionBorder, lpIcon);
    }

    private void initContent() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lpPage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpPage.gravity = Gravity.CENTER;
        addView(contentLayout, lpPage);
    }

    private void initIconContainer() {
        iconContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
        lpIcon.gravity = Gravity.CENTER_HORIZONTAL;
        lpIcon.bottomMargin = ThemeConstants.dimen6Dp;
        contentLayout.addView(iconContainer, lpIcon);
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        // Size is set in dp rather than sp, so the title ignores the system font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llpText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ThemeConstants.dp20);
        llpText.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, llpText);
    }

    void bind(String title, int icon, boolean isSelected) {
        titleView.setText(title);
        iconView.setImageResource(icon);
        selectionBorder.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

}
