/*
 * Tints the button graphic of a CheckBox or RadioButton with two colors: the theme's
 * colorControlNormal when unchecked and the given color when checked. On API 21 and later the list
 * is set as the button tint. Older versions instead wrap the AppCompat material check or radio
 * drawable with DrawableCompat and tint that.
 */
package com.taobao.uikit.extend.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.uikit.extend.Res;

public class ButtonTintUtils {
    public static void tintCheckBox(@NonNull CheckBox checkBox, @ColorInt int tintColor) {
        // The state sets are matched in order: the negated state_checked entry matches unchecked,
        // and the second matches checked.
        ColorStateList tintStateList = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[]{
                ThemeUtils2.getThemeAttrColor(checkBox.getContext(), Res.Attr.colorControlNormal),
                tintColor
        });
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkBox.setButtonTintList(tintStateList);
        } else {
            // On this path the button drawable is replaced by the AppCompat check drawable, so any
            // custom button drawable is dropped.
            Drawable originalDrawable = ContextCompat.getDrawable(checkBox.getContext(), Res.Drawable2.abc_btn_check_material);
            Drawable tintedDrawable = DrawableCompat.wrap(originalDrawable);
            DrawableCompat.setTintList(tintedDrawable, tintStateList);
            checkBox.setButtonDrawable(tintedDrawable);
        }
    }

    public static void tintRadioButton(@NonNull RadioButton radioButton, @ColorInt int tintColor) {
        ColorStateList tintStateList = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[]{
                ThemeUtils2.getThemeAttrColor(radioButton.getContext(), Res.Attr.colorControlNormal),
                tintColor
        });
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(tintStateList);
        } else {
            // The same fallback as for check boxes, using the AppCompat radio drawable.
            Drawable originalDrawable = ContextCompat.getDrawable(radioButton.getContext(), Res.Drawable2.abc_btn_radio_material);
            Drawable tintedDrawable = DrawableCompat.wrap(originalDrawable);
            DrawableCompat.setTintList(tintedDrawable, tintStateList);
            radioButton.setButtonDrawable(tintedDrawable);
        }
    }
}
