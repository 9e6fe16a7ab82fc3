/*
 * Draws a page title bar on a FrameLayout: a back icon on the left, a bold title next to it, and
 * on the right a text button plus an icon button that stays hidden until shown. The background and
 * the back icon follow dark mode as it is when the bar is built. Taps on the back icon, right icon
 * and right text go to a TitleListener if one is set; without one, each tap finishes the host
 * Activity. Setters called after construction change the text, colours, sizes and visibility of
 * these children.
 */
package com.taobao.tixel.piuikit.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.UiResources;

public class CommonTitleView extends FrameLayout {

    private TitleListener listener;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView leftIconView;
    private ImageView rightIconView;

    /**
     * Callbacks for taps on the bar. The right text and the right icon both report onCloseClick,
     * so a listener cannot tell which one was tapped.
     */
    public interface TitleListener {

        void onBackClick();

        void onCloseClick();
    }

    public CommonTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initTitleView() {
        titleView = UiViewFactory.impl.createSingleLineTextView(getContext(), UiHelper.Companion.getThemeColor(Color.BLACK), 21);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // The left margin leaves room for the back icon, which sits at the same left edge with its
        // own margin and width.
        params.leftMargin = UiStyles.dimen39dp;
        addView(titleView, params);
    }

    private void initLeftIcon() {
        leftIconView = new ImageView(getContext());

        // The fixed id lets this back button be looked up by that id.
        leftIconView.setId(UiResources.Ids.activity_back_id);
        LayoutParams params = new LayoutParams(UiStyles.dp24, UiStyles.dp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = UiStyles.dimen9dp;
        leftIconView.setImageResource(UiHelper.Companion.isDarkMode(getContext()) ? UiResources.Drawables.icon_back_white : UiResources.Drawables.ic_black_back);
        addView(leftIconView, params);
        leftIconView.setOnClickListener(view -> {
            onLeftClick(view);
        });
    }

    private void initRightText() {
        rightTextView = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.BLACK, 14);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(UiStyles.dimen14dp, UiStyles.dimen6dp, UiStyles.dimen14dp, UiStyles.dimen6dp);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = UiStyles.dp12;
        addView(rightTextView, params);
        // This makes the bar itself not clickable. It does not affect the right text, which gets
        // its own click listener next.
        setClickable(false);
        rightTextView.setOnClickListener(view -> {
            onRightTextClick(view);
        });
    }

    private void initRightIcon() {
        rightIconView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = UiStyles.dimen16dp;
        addView(rightIconView, params);
        rightIconView.setOnClickListener(view -> {
            onRightIconClick(view);
        });
        // The right icon starts hidden; callers show it with setRightIconVisibility.
        rightIconView.setVisibility(View.GONE);
        ViewUtils.expandViewTouchDelegate(rightIconView, UiStyles.dimen16dp);
    }

    /**
     * With no listener, the context is cast to Activity. The bar must therefore be built with an
     * Activity context, or a tap throws ClassCastException.
     */
    private void onRightTextClick(View view) {
        if (listener != null) {
            listener.onCloseClick();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void onRightIconClick(View view) {
        if (listener != null) {
            listener.onCloseClick();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void onLeftClick(View view) {
        if (listener != null) {
            listener.onBackClick();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void initView() {
        setBackgroundColor(UiHelper.Companion.isDarkMode(getContext()) ? Color.BLACK : Color.WHITE);
        initLeftIcon();
        initTitleView();
        initRightIcon();
        initRightText();
    }

    public void setLeftIcon(int resId) {
        leftIconView.setImageResource(resId);
    }

    /**
     * Writes into the icon's existing layout params, so the new size applies at the next layout
     * pass.
     */
    public void setLeftIconSize(int width, int height) {
        this.leftIconView.getLayoutParams().width = width;
        this.leftIconView.getLayoutParams().height = height;
    }

    public void setLeftIconVisibility(int visibility) {
        leftIconView.setVisibility(visibility);
    }

    public void setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setRightIconSize(int width, int height) {
        rightIconView.getLayoutParams().width = width;
        rightIconView.getLayoutParams().height = height;
    }

    /**
     * Any call, even one that hides the icon, also hides the right text. The icon is clickable
     * only while VISIBLE; call setRightTextVisibility afterwards to show the text again.
     */
    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
        rightTextView.setVisibility(View.GONE);
        rightIconView.setClickable(visibility==View.VISIBLE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextBackground(Drawable drawable) {
        rightTextView.setBackground(drawable);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * Replaces the click listener set in initRightText, so taps on the text no longer reach the
     * TitleListener or finish the Activity.
     */
    public void setRightTextListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        postInvalidate();
    }

    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The size is given in dip, not the sp that setTextSize(float) uses, so it does not follow the
     * user's font scale.
     */
    public void setTitleTextSize(int value) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
    }
}
