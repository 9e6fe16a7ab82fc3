/*
 * Radio button styled as a settings row. initAttributes reads the background, drawables, height,
 * text and padding from the style. It replaces the default radio circle with a right-side selector
 * drawable and an optional left icon. onMeasure then fixes the width to the width spec and applies
 * the style height. The two-argument constructor uses the CoMenuRadioButtonStyle theme attribute,
 * and CoMenuRadioButtonTheme is the fallback style.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.taobao.qui.QuiResources.Attr;
import com.taobao.qui.QuiResources.Dimens;
import com.taobao.qui.QuiResources.Drawables;
import com.taobao.qui.QuiResources.Style;
import com.taobao.qui.QuiResources.Styleable;

/**
 * this class is Setting RadioButton.
 */
public class CoMenuRadioButton extends AppCompatRadioButton {
    /**
     * Row height in px taken from the style; it is 0 when the attribute is absent.
     */
    private int height;

    public CoMenuRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.CoMenuRadioButtonStyle);
    }

    public CoMenuRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the layout attributes first, then the style named by defStyle, then
        // CoMenuRadioButtonTheme. Any missing dimension or color falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CoMenuRadioButton, defStyle, Style.CoMenuRadioButtonTheme);
        Drawable mBackgroundDrawable = a.getDrawable(Styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable mRadioAreaDrawable = a.getDrawable(Styleable.CoMenuRadioButton_setting_radio_button_drawable);
        Drawable mRadioIconDrawable = a.getDrawable(Styleable.CoMenuRadioButton_setting_radio_button_icon);
        height = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int mTextSize = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int mTextColor = a.getColor(Styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int mPadingLeft = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int mPadingRight = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);
        // Every value is copied out before recycling, because the TypedArray may not be read after
        // recycle.
        a.recycle();
        // Removes the standard radio circle; the right-side drawable shows the checked state
        // instead.
        setButtonDrawable(null);
        this.setBackgroundDrawable(mBackgroundDrawable);
        if (mRadioAreaDrawable == null) {
            mRadioAreaDrawable = getResources().getDrawable(Drawables.selector_bg_setting_radio);
        }
        // setCompoundDrawables draws with the bounds already set, so each drawable is sized to its
        // minimum width and height. For example, a 24x24px minimum gives bounds (0,0,24,24).
        mRadioAreaDrawable.setBounds(0, 0, mRadioAreaDrawable.getMinimumWidth(), mRadioAreaDrawable.getMinimumHeight());
        if (mRadioIconDrawable != null) {
            mRadioIconDrawable.setBounds(0, 0, mRadioIconDrawable.getMinimumWidth(), mRadioIconDrawable.getMinimumHeight());
        }
        setCompoundDrawables(mRadioIconDrawable, null,
                mRadioAreaDrawable, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(
                Dimens.setting_item_icon_right_margin));
        setGravity(Gravity.CENTER_VERTICAL);
        // getDimensionPixelSize has already resolved the size to pixels, so it is applied in px
        // units rather than sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        setTextColor(mTextColor);
        setPadding(mPadingLeft, 0, mPadingRight, 0);
        setClickable(true);
    }

    /**
     * Width is always the spec size, whatever the mode. Height is the style height, for example
     * 48px on every pass, or else the normally measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // without a configured height, the height is measured by the superclass each time
        if (height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(w, getMeasuredHeight());
            return;
        }
        setMeasuredDimension(w, height);
    }
}
