/*
 * One category title cell: a centred single-line text view of size 14 that shows the category
 * name. The text is white when the category id equals the current id and UIConst.percent_30_white
 * otherwise.
 */
package com.taobao.tixel.magicwand.business.edit.filter.title;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

class FilterClassifyTitleItemView extends FrameLayout
{
    private TextView mTvView;

    FilterClassifyTitleItemView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        // Text starts in the dimmed colour, and bindData sets the colour again on every bind.
        mTvView = ViewFactory.createSingleLineTextView(getContext(), UIConst.percent_30_white, 14);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTvView, layoutParams);
    }

    /**
     * Both branches set a colour, so a cell that was white for an earlier category is reset when
     * bound to another. For example, with curCategoryId 12 only the cell for category 12 turns
     * white.
     */
    void bindData(MaterialCategoryBean categoryBean, long curCategoryId) {
        mTvView.setText(categoryBean.getName());
        if (categoryBean.getCategoryId() == curCategoryId) {
            mTvView.setTextColor(Color.WHITE);
        }
        else {
            mTvView.setTextColor(UIConst.percent_30_white);
        }
    }
}
