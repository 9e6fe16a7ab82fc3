/*
 * Builds a small stacked item: an 18dp image centered horizontally at the top, and a single-line
 * white text of size 10 centered at the bottom. Both child views are created without content here.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class EditWordView extends FrameLayout {

    public EditWordView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        addImageView();

        addTextView();
    }

    private void addImageView() {
        ImageView iv = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen18Dp, ThemeConstants.dimen18Dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iv, lp);
    }

    private void addTextView() {
        TextView tv = ViewFactory.createSingleLineTextView(getContext(),
                Color.WHITE, 10);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With BOTTOM gravity this margin does not move the text. It adds to the height a
        // wrap_content frame measures, reserving 20dp above the text.
        lp.topMargin = ThemeConstants.dp20;
        addView(tv, lp);
    }

}
