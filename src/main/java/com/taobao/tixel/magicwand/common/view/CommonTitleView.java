/*
 * A page title bar laid out in a frame: a back icon at the left, a centred title, and at the right
 * an icon (hidden by default) or a text button. Clicks on back, right icon and right text go to an
 * OnTitleClickListener when one is set. Without one they finish the host, which requires the
 * view's context to be an Activity, since it is cast directly. Setters adjust icons, sizes, texts,
 * colours and visibility after construction.
 */
package com.taobao.tixel.magicwand.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ViewUtils2;

/**
 * 页面标题
 */
public class CommonTitleView extends FrameLayout {

    private TextView titleView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView rightTextView;
    /**
     * Null until setTitleListener is called; while null, each built-in click handler finishes the
     * Activity instead.
     */
    private OnTitleClickListener titleListener;

    public CommonTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initTitleView() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(-1);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(titleView, layoutParams);
    }

    private void initLeftIcon() {
        leftIconView = new ImageView(getContext());
        // Gives the back button a fixed resource id, so it can be looked up by id.
        leftIconView.setId(R.id.activity_back_id);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        leftIconView.setImageResource(R.drawable.ic_back);
        addView(leftIconView, layoutParams);
        leftIconView.setOnClickListener(this::onLeftIconClick);
    }

    private void initRightText() {
        // -16777216 is 0xFF000000, opaque black.
        rightTextView = ViewFactory.createTextView(getContext(), -16777216, 14);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(ThemeConstants.dp12, ThemeConstants.dp5, ThemeConstants.dp12, ThemeConstants.dp5);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The right text and right icon share the right edge and would overlap, which is why
        // setRightIconVisibility hides the text.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ThemeConstants.dp12;
        addView(rightTextView, layoutParams);
        rightTextView.setOnClickListener(this::onRightTextClick);
    }

    private void initRightIcon() {
        rightIconView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ThemeConstants.dimen16Dp;
        addView(rightIconView, layoutParams);
        rightIconView.setOnClickListener(this::onRightIconClick);
        rightIconView.setVisibility(GONE);
        ViewUtils2.expandViewTouchDelegate(rightIconView, ThemeConstants.dimen16Dp);
    }

    /**
     * Right icon and right text both report onRightClick, so a listener cannot tell which was
     * tapped.
     */
    private void onRightTextClick(View view) {
        if (titleListener != null) {
            titleListener.onRightClick();
        } else {
            ((Activity)getContext()).finish();
        }
    }

    private void onRightIconClick(View view) {
        if (titleListener != null) {
            titleListener.onRightClick();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private void onLeftIconClick(View view) {
        if (titleListener != null) {
            titleListener.onBackClick();
        } else {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Later children draw on top: the title is above the back icon, and the right text is above
     * the right icon.
     */
    private void initView() {
        initLeftIcon();
        initTitleView();
        initRightIcon();
        initRightText();
    }

    public void setLeftIcon(int iconId) {
        leftIconView.setImageResource(iconId);
    }

    public void setLeftIconSize(int width, int height) {
        // The layout params are mutated in place, so the new size applies at the next layout pass.
        leftIconView.getLayoutParams().width = width;
        leftIconView.getLayoutParams().height = height;
    }

    public void setLeftIconVisibility(int visibility) {
        leftIconView.setVisibility(visibility);
    }

    public void setRightIcon(int iconId) {
        rightIconView.setImageResource(iconId);
    }

    public void setRightIconSize(int width, int height) {
        rightIconView.getLayoutParams().width = width;
        rightIconView.getLayoutParams().height = height;
    }

    /**
     * Hides the right text for any visibility value, including GONE, so both right controls end up
     * hidden. Call setRightTextVisibility afterwards to show the text again.
     */
    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
        rightTextView.setVisibility(GONE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextBackground(Drawable drawable) {
        rightTextView.setBackground(drawable);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * Replaces the built-in handler, so right-text clicks no longer reach the title listener or
     * finish the Activity.
     */
    public void setRightTextListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
        postInvalidate();
    }

    public void setTitleListener(OnTitleClickListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleTextSize(int textSize) {
        // Read in dp, the same unit as the default size of 18.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public interface OnTitleClickListener {
        void onBackClick();

        void onRightClick();
    }
}
