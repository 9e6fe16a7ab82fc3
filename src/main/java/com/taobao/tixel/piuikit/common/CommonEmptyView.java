/*
 * Shows an empty-state panel: a vertical, centred column with a fixed icon above a grey message
 * line, on a rounded dark background. The icon and message view are built once in the constructor;
 * after that, callers change only the message text.
 */
package com.taobao.tixel.piuikit.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;

public class CommonEmptyView extends LinearLayout {

    private TextView messageView;

    private ImageView iconView;

    public CommonEmptyView(Context context) {
        super(context);
        initView();
    }

    private void addIconView() {
        iconView = new ImageView(getContext());
        // The icon is added first and with default layout params, so it sits above the message.
        iconView.setImageResource(UiResources.Drawables.shoot_mine_empty);
        addView(iconView);
    }

    private void initMessageView() {
        messageView = UiViewFactory.impl.createTextView(getContext(), UiStyles.colorHex7A7F95, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin puts space between the message and the icon. Wrap-content width with
        // horizontal centring keeps short messages centred under the icon.
        params.topMargin = UiStyles.dimen6dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(messageView, params);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex202229, UiStyles.dimen4dp));
        addIconView();
        initMessageView();
    }


    public void setMessageText(String message) {
        messageView.setText(message);
    }
}
