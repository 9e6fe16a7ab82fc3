/*
 * Draws one category title cell: the name sits in a white, single-line, size-14 label centred in a
 * frame. bindData compares the item's category id with the selected id. It sets the color_0F121D
 * fill for a match and color_1E202B otherwise. color_1E202B is also the background of
 * StickerClassifyTitleView, so unselected cells match the strip behind them.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.title;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class StickerClassifyTitleItemView extends FrameLayout {

    private TextView mTvName;

    StickerClassifyTitleItemView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        mTvName = ViewFactory.createSingleTextView(getContext(), Color.WHITE, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(mTvName, textParams);
    }

    void bindData(MaterialCategoryBean data, long curCategoryId) {
        mTvName.setText(data.getName());

        // Both branches pass identical corner radii, so selection changes only the color.
        if (data.getCategoryId() == curCategoryId) {
            setBackground(DrawableBgUtil.getFullRectBg(
                    new int[] {UIConst.color_0F121D, UIConst.color_0F121D},
                    new float[] {UIConst.dp10, UIConst.dp10,
                            UIConst.dp10, UIConst.dp10,
                            0, 0, 0, 0})
            );
        } else {
            setBackground(DrawableBgUtil.getFullRectBg(
                    new int[] {UIConst.color_1E202B, UIConst.color_1E202B},
                    new float[] {UIConst.dp10, UIConst.dp10,
                            UIConst.dp10, UIConst.dp10,
                            0, 0, 0, 0})
            );
        }
    }
}
