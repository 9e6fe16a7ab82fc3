/*
 * A category label cell showing the category name in centred 14dp text. The text is white when the
 * cell's id equals the selected id and colorHex4CFFFFFF otherwise.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.ui.UiScale;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

class SecondClassifyItemView extends TextView {

    SecondClassifyItemView(@NonNull Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);
    }

    void bind(MaterialCategoryBean categoryBean, long selectedCategoryId) {
        setText(categoryBean.getName());

        setTextColor(categoryBean.getCategoryId() == selectedCategoryId ?
                0xffffffff : UiStyles.colorHex4CFFFFFF);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Every size set here passes through UiScale.adjust first, including the 14dp set in the
        // constructor.
        super.setTextSize(unit, UiScale.adjust(unit, size));
    }
}
