/*
 * Shows a checked or unchecked icon as the left compound drawable of a text view and keeps the
 * state in a boolean. setCheck swaps the drawable and re-applies its size and padding.
 * setCompoundSize only stores the size, so a new size shows at the next setCheck call.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * 勾选框
 */
public class CommonCheckBox extends AppCompatTextView {

    private int compoundSize = ThemeConstants.dp12;

    /**
     * The initial true never shows: every constructor chains to the three-argument one, which
     * calls setCheck(false), so a new box starts unchecked.
     */
    private boolean checked = true;

    public CommonCheckBox(Context context) {
        this(context, null);
    }

    public CommonCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCheck(false);
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean check) {
        checked = check;
        Drawable drawable;
        if (checked) {
            drawable = getResources().getDrawable(R.drawable.ic_autoword_checkbox);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_autoword_uncheckbox);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here;
        // with the default size the icon is a 12dp square.
        drawable.setBounds(0, 0, compoundSize, compoundSize);
        setCompoundDrawablePadding(ThemeConstants.dp5);
        setCompoundDrawables(drawable, null, null, null);
    }

    public void setCompoundSize(int compoundSize) {
        this.compoundSize = compoundSize;
    }
}
