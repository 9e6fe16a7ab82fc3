/*
 * Text view that acts as a check box by showing one of two caller-supplied drawables as its left
 * compound drawable, sized compoundSize square with 5dp padding. setResId must run before setCheck
 * has any effect, so the constructor's setCheck(false) changes nothing and isCheck keeps returning
 * the initial true until a later setCheck runs.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CommonCheckBox extends AppCompatTextView {
    private boolean checked = true;
    private int compoundSize = UiStyles.dimen16dp;
    private int checkedResId = 0, uncheckedResId = 0;

    public CommonCheckBox(Context context) {
        this(context, null);
    }

    public CommonCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCheck(false);
    }

    public boolean isCheck() {
        return checked;
    }

    /**
     * 未通过 setResId 设置图片前无效
     */
    public void setCheck(boolean check) {
        if (checkedResId != 0 && uncheckedResId != 0) {
            this.checked = check;
            Drawable drawable = check ? getResources().getDrawable(checkedResId) : getResources().getDrawable(uncheckedResId);
            drawable.setBounds(0, 0, compoundSize, compoundSize);
            setCompoundDrawablePadding(UiStyles.dp5);
            setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Used only by the next setCheck; the drawable already shown keeps its bounds.
     */
    public void setCompoundSize(int compoundSize) {
        this.compoundSize = compoundSize;
    }

    public void setResId(int checkedResId, int uncheckedResId) {
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
    }
}
