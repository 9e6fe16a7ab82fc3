/*
 * Builds, in code, a centered vertical column holding an image, a prompt line and a rounded login
 * button; tapping the button calls Login.login(true). initView fixes the order: the container must
 * be created before the other steps add to it, and the add order sets the top-to-bottom order. The
 * prompt text defaults to one string resource and can be swapped through the second constructor.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.ui.DrawableUtils;

/**
 * 未登陆
 */
public class UnloginView extends FrameLayout {
    private LinearLayout mContainer;
    private int loginTextResId = R.string.login_for_more;

    public UnloginView(Context context) {
        super(context);
        initView();
    }

    public UnloginView(Context context, int loginTextResId) {
        super(context);
        // Must be set before initView, because addLoginText reads it while building the view.
        this.loginTextResId = loginTextResId;
        initView();
    }

    private void addLoginText() {
        TextView logoText = new TextView(getContext());
        logoText.setText(loginTextResId);
        logoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        logoText.setTextColor(ThemeConstants.color595959);
        logoText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates the prompt text from the icon above it.
        params.topMargin = ThemeConstants.dimen15Dp;
        mContainer.addView(logoText, params);
    }

    private void createContainer() {
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // Full width and wrapped height, centered in this frame, so the column sits in the
        // vertical middle.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mContainer, params);
    }

    private void addLoginIcon() {
        ImageView logoImage = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeConstants.dimen86Dp, ThemeConstants.dimen70Dp);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(logoImage, params);
        logoImage.setImageResource(R.drawable.un_login);
    }

    private void addLoginButton() {
        TextView textView = new TextView(getContext());
        textView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen16Dp));
        textView.setText(R.string.login_immediately);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeConstants.dimen100Dp, ThemeConstants.dimen32Dp);
        // The top margin separates the button from the prompt text above it.
        params.topMargin = ThemeConstants.dimen26Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(textView, params);
        // goLogin ignores the clicked view, and the static reference holds no link to this
        // instance.
        textView.setOnClickListener(UnloginView::goLogin);
    }

    private static void goLogin(View view) {
        Login.login(true);
    }

    private void initView() {
        createContainer();
        addLoginIcon();
        addLoginText();
        addLoginButton();
    }
}
