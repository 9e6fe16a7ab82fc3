/*
 * A vertical, centred placeholder panel showing an empty-state icon above a grey message on a
 * rounded dark background. Both children are built once in the constructor, and setMessageText
 * only changes the text.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class CommonEmptyView extends LinearLayout {

    private ImageView iconView;
    private TextView messageView;

    public CommonEmptyView(Context context) {
        super(context);
        initView();
    }

    private void addIconView() {
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.shoot_mine_empty);
        addView(iconView);
    }

    private void initMessageView() {
        messageView = ViewFactory.createTextView(getContext(), ThemeConstants.color7A7F95, 14);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin separates the message from the icon above it.
        params.topMargin = ThemeConstants.dimen6Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(messageView, params);
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Centres the icon-and-message group inside the panel in both directions.
        setGravity(Gravity.CENTER);
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color202229, ThemeConstants.dimen4Dp));
        addIconView();
        initMessageView();
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }
}
