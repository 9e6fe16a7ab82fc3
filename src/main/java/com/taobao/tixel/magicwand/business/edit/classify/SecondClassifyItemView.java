/*
 * Plain text row for one secondary category: centered 14dp text showing the category name, white
 * when selected and a translucent white otherwise. Unlike the primary item, it draws no underline.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class SecondClassifyItemView extends TextView {

    SecondClassifyItemView(@NonNull Context context) {
        super(context);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);
    }

    void bind(MaterialCategoryBean category, long selectedId) {
        setText(category.getName());
        // The match is by id, so two categories with the same name do not both highlight.
        setTextColor(category.getCategoryId() == selectedId ? Color.WHITE
                : ThemeConstants.color4CFFFFFF);
    }
}
