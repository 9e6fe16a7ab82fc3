/*
 * Sub-level variant of the settings radio button. It reads the same CoMenuRadioButton attributes
 * and default style attribute, but falls back to CoMenuRadioButtonTheme_Sub, shows no left icon
 * and sets no drawable padding. initAttributes runs from the constructor and stores the height
 * that onMeasure applies. A right-side selector drawable marks the checked state in place of the
 * standard radio circle.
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
import com.taobao.qui.QuiResources.Drawables;
import com.taobao.qui.QuiResources.Style;
import com.taobao.qui.QuiResources.Styleable;

/**
 * this class is Setting RadioButton.
 */
public class CoMenuSubRadioButton extends AppCompatRadioButton {
    /**
     * 0 means no height was configured, so onMeasure uses the normally measured height.
     */
    private int height;

    public CoMenuSubRadioButton(Context context) {
        this(context, null);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.CoMenuRadioButtonStyle);
    }

    public CoMenuSubRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the layout attributes first, then the defStyle style, then
        // CoMenuRadioButtonTheme_Sub. Missing dimensions and colors become 0.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CoMenuRadioButton, defStyle, Style.CoMenuRadioButtonTheme_Sub);
        Drawable mBackgroundDrawable = a.getDrawable(Styleable.CoMenuRadioButton_setting_radio_button_background);
        Drawable mRadioAreaDrawable = a.getDrawable(Styleable.CoMenuRadioButton_setting_radio_button_drawable);
        height = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_height, 0);
        int mTextSize = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_text_size, 0);
        int mTextColor = a.getColor(Styleable.CoMenuRadioButton_setting_radio_button_text_color, 0);
        int mPadingLeft = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_padding_left, 0);
        int mPadingRight = a.getDimensionPixelSize(Styleable.CoMenuRadioButton_setting_radio_button_padding_right, 0);
        // The array is recycled only after every value has been read out.
        a.recycle();
        setButtonDrawable(null);
        this.setBackgroundDrawable(mBackgroundDrawable);
        if (mRadioAreaDrawable == null) {
            // Without a style drawable, the shared selector resource is used, so the right-side
            // drawable is never null when its bounds are set.
            mRadioAreaDrawable = getResources().getDrawable(Drawables.selector_bg_setting_radio);
        }
        // setCompoundDrawables uses the bounds as given, so the drawable is sized to its minimum
        // dimensions. For example, a 24x24px minimum gives bounds (0,0,24,24).
        mRadioAreaDrawable.setBounds(0, 0, mRadioAreaDrawable.getMinimumWidth(), mRadioAreaDrawable.getMinimumHeight());
        setCompoundDrawables(null, null,
                mRadioAreaDrawable, null);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        setTextColor(mTextColor);
        // Vertical padding is zero, so the row height comes only from the measured content or the
        // configured height.
        setPadding(mPadingLeft, 0, mPadingRight, 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always follows the spec size. Height is the configured value or the normally
        // measured height.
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
